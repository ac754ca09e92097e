package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

/**
 * 首单优惠请求
 */
@ApiCode("CouponFirsttime")
class CouponFirstRequest(
    val user_id: Long
) : BaseRequest()
