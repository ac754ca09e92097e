/*
 * Request tagged ApiCode("ConfigReorder") that has no fields of its own.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("ConfigReorder")
class ConfigReorderRequest : BaseRequest()
