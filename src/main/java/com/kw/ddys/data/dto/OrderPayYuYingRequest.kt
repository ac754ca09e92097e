/*
 * Request tagged OrderPayYuyingSalay that carries plan, order and user ids plus a payment channel
 * string.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("OrderPayYuyingSalay")
class OrderPayYuYingRequest(val plan_id: Long,
                            val order_id: Long,
                            val user_id: Long,
                            val channel: String
): BaseRequest()
