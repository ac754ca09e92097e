package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

/**
 * 激活优惠券请求，order_id 可为空
 */
@ApiCode("CouponUserActive")
class CouponActiveRequest(
    val user_id: Long,
    val order_id: Long?
) : BaseRequest()
