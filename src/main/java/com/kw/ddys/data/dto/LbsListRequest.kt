/*
 * Non-paged request sending latitude and longitude as strings, not numbers.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("LbsList")
class LbsListRequest(val latitude: String, val longitude: String) : BaseRequest()
