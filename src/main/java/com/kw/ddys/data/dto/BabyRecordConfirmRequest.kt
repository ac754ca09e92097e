/*
 * Request tagged NursingRecordConfirm, naming the user, order, baby and record time to confirm.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode
import java.util.Date

@ApiCode("NursingRecordConfirm")
class BabyRecordConfirmRequest(
        val user_id: Long,
        val order_id: Long,
        val baby_id: Long,
        val record_time: Date
) : BaseRequest()
