package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

/**
 * 判断用户是否有未支付的单
 */
@ApiCode("OrderCheckUnpay")
class OrderCheckUnPayRequest(val user_id: Long, val service_item: Int?) : BaseRequest()
