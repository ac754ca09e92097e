/*
 * Request that checks a yuesao's schedule for a product on the predicted day.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode
import java.util.Date

@ApiCode("OrderScheduteCheck")
class OrderCheckRequest(
    val yuesao_id: Long, val predict_day: Date,
    val product_id: Long
) : BaseRequest()
