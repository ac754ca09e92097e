/*
 * Order request under ApiCode("OrderInsertYuying"); it needs a non-null skiller_id and has no
 * refer_id.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode
import java.util.Date

@ApiCode("OrderInsertYuying")
class ConfirmOrderYuYingRequest(
        val user_id: Long,
        val address_id: Long,
        val skiller_id: Long,
        val predict_day: Date,
        val num: Int,
        val remark: String,
        val service_days: Double,
        val coupon_id_user: Long?
) : BaseRequest()
