/*
 * Request tagged OrderPayCancel, carrying only the order and user ids.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("OrderPayCancel")
class OrderPayCancelRequest(
    val order_id: Long,
    val user_id: Long
) : BaseRequest()
