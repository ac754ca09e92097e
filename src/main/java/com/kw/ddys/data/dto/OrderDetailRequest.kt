/*
 * Request for one order's details by user_id and order_id, using code OrderInfo.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("OrderInfo")
class OrderDetailRequest(val user_id: Long, val order_id: Long) : BaseRequest()
