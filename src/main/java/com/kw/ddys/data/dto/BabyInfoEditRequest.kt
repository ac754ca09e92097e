/*
 * BabyInfoEdit request with the same fields as BabyInfoAddRequest, except that a required id
 * replaces the baby_id that may be null.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode
import java.util.Date

@ApiCode("BabyInfoEdit")
class BabyInfoEditRequest(
        val user_id: Long,
        val order_id: Long,
        val id: Long,
        val nickname: String,
        val birthday: Date,
        val sex: Int,
        val headimg: String
) : BaseRequest()
