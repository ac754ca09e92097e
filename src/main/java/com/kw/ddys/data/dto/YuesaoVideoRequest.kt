/*
 * Requests the video list for one yuesao_id and role.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("YuesaoVideo")
class YuesaoVideoRequest(
    val yuesao_id: Long,
    val role: Int
) : BaseRequest()
