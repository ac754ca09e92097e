package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

/**
 * 优惠券编码充值请求
 */
@ApiCode("CouponPwChange")
class CouponPwChangeRequest(
    val user_id: Long,
    val code: String
) : BaseRequest()
