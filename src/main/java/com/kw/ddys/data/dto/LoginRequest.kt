/*
 * Login request that sends mobile and code under API code SmsCheckUser.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("SmsCheckUser")
class LoginRequest(val mobile: String, val code: String) : BaseRequest()
