/*
 * Request tagged OrderPayInfo, which looks up an order by user id and order id together.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("OrderPayInfo")
class OrderPayInfoRequest(
    /**
     * 用户Id
     */
    val user_id: Long,

    /**
     * 订单Id
     */
    val order_id: Long
) : BaseRequest()
