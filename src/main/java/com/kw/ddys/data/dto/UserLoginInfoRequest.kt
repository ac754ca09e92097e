/*
 * Request tagged UserLoginInfo that carries pkg, os_name, os_version and user_id.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("UserLoginInfo")
class UserLoginInfoRequest(
    val pkg: String,
    val os_name: String,
    val os_version: String,
    val user_id: Long
) : BaseRequest()
