/*
 * Request tagged OrderPriceYuying that carries user and skiller ids, a count, fractional service
 * days and a predicted Date.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

import java.util.Date

@ApiCode("OrderPriceYuying")
class OrderPriceYuYingRequest(
        val user_id: Long,
        val skiller_id: Long,
        val num: Int,
        val service_days: Double,
        val predict_day: Date
): BaseRequest()
