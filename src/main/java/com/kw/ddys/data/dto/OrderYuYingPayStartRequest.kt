/*
 * Request tagged OrderPayYuying; plan_id here takes a list of ids rather than a single id.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("OrderPayYuying")
class OrderYuYingPayStartRequest(
        val order_id: Long,
        val user_id: Long,
        val channel: String,
        val plan_id: List<Long>,
        val corp_id: String
): BaseRequest()
