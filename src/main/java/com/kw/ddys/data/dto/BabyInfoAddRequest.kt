/*
 * BabyInfoAdd request for a baby's nickname, birthday, sex and headimg under a user and an order;
 * baby_id may be null.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode
import java.util.Date

@ApiCode("BabyInfoAdd")
class BabyInfoAddRequest(
        val user_id: Long,
        val order_id: Long,
        val baby_id: Long?,
        val nickname: String,
        val birthday: Date,
        val sex: Int,
        val headimg: String
) : BaseRequest()
