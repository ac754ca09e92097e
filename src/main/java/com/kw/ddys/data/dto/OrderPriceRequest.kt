/*
 * Request tagged OrderPrice; yuesao_id, level and refer_id may be null, and service_days allows
 * fractions.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("OrderPrice")
class OrderPriceRequest(
        val user_id: Long,
        val num: Int,
        val service_days: Double,
        val yuesao_id: Long?,
        val level: Int?,
        val refer_id: Long?
): BaseRequest()
