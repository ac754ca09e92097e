/*
 * Join result holding a role code, a number and a creation date.
 */
package com.kw.ddys.data.dto

import java.util.Date

class PartnerJoinResponse(
        val role: Int,
        val number: Long,
        val create_at: Date
):BaseResponse()
