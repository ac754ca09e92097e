/*
 * AdvertBook request with username, phone, a settle_date Date, origin_id, remark, role and a
 * user_id that may be null.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode
import java.util.Date

@ApiCode("AdvertBook")
class AdvertBookRequest(
        val username: String,
        val phone: String,
        val settle_date: Date,
        val origin_id: Int,
        val remark: String,
        val user_id: Long?,
        val role: Int
) : BaseRequest()
