/*
 * Request tagged ApiCode("ConfigYuesaoOnwork") that has no fields of its own.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("ConfigYuesaoOnwork")
class ConfigYuesaoOnworkRequest : BaseRequest()
