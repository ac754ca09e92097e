/*
 * Request tagged ApiCode("ConfigProductCuiru") that has no fields of its own.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("ConfigProductCuiru")
class ConfigProductCuiRuRequest : BaseRequest()
