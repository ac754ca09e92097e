/*
 * Request tagged BabyInfo, carrying a user ID and an optional order ID.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("BabyInfo")
class BabyInfoRequest(
        val user_id: Long,//服务人员ID
        val order_id: Long? = null,
) : BaseRequest()
