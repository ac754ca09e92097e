/*
 * Request tagged OrderPayChargeExtra: order and user ids plus a channel string.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("OrderPayChargeExtra")
class OrderPayChargeExtraRequest(
    val order_id: Long,
    val user_id: Long,
    val channel: String
) : BaseRequest()
