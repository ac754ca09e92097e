/*
 * Request tagged OrderPayInfoYuying that carries user and order ids.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("OrderPayInfoYuying")
class OrderYuYingPayInfoRequest (
        val user_id: Long,
        val order_id: Long
): BaseRequest()
