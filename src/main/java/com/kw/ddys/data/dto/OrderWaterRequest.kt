/*
 * Request tagged OrderWater that carries the user id and order id.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("OrderWater")
class OrderWaterRequest(val user_id: Long, val order_id: Long): BaseRequest()
