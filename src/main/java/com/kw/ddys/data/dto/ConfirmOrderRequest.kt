/*
 * Request that describes one order to insert, sent under ApiCode("OrderInsert").
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode
import java.util.Date

/**
 * yuesao_id, level, coupon_id_user and refer_id may be null, and service_days is a Double, so
 * fractional days fit.
 */
@ApiCode("OrderInsert")
class ConfirmOrderRequest(
        val user_id: Long,
        val address_id: Long,
        val yuesao_id: Long?,
        val level: Int?,
        val predict_day: Date,
        val num: Int,
        val remark: String,
        val service_days: Double,
        val coupon_id_user: Long?,
        val refer_id: Long?
) : BaseRequest()
