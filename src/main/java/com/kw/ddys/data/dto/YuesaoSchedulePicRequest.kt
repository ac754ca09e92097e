/*
 * Requests the schedule picture for one yuesao_id under its API code.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("YuesaoSchedulePie")
class YuesaoSchedulePicRequest(
    val yuesao_id: Long
) : BaseRequest()
