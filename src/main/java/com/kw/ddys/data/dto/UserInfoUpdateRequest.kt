package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

import java.util.Date

/**
 * 更新用户信息
 */

@ApiCode("UserInfoUpdate")
class UserInfoUpdateRequest(
    val user_id: Long,
    val nickname: String?,
    val headphoto: String?,
    val predict_day: Date?,
    val gender: Int
) : BaseRequest() {
}
