/*
 * Request tagged OrderShare that carries only an order id.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("OrderShare")
class OrderShareRequest(val order_id: Long): BaseRequest()
