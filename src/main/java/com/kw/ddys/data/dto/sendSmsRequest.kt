/*
 * Request under the SmsLoginUser code carrying mobile, ticket and randstr.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("SmsLoginUser")
class sendSmsRequest(
    val mobile: String,
    val ticket: String,
    val randstr: String
) : BaseRequest()
