/*
 * Request tagged ApiCode("ConfigProduct") that always carries the same tag.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("ConfigProduct")
class ConfigProductRequest : BaseRequest() {
    /**
     * Fixed at construction, since no constructor parameter can change it.
     */
    val tag: String = "p2.2a"
}
