/*
 * Request tagged ApiCode("ConfigWeb") that has no fields of its own.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("ConfigWeb")
class ConfigWebRequest : BaseRequest()
