package com.kw.ddys.data.dto

/**
 * 判断用户是否有未支付的单
 */
class OrderCheckUnPayResponse(
    val order_unpay: Int
) : BaseResponse()
