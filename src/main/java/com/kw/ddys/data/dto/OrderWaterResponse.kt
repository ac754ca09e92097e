/*
 * Response whose water_list defaults to empty; each Status pairs text with integer status and
 * step.
 */
package com.kw.ddys.data.dto

import java.io.Serializable

class OrderWaterResponse : BaseResponse() {
    val water_list: List<Status> = emptyList()

    class Status(val title: String, val detail: String, val status:Int, val step: Int): Serializable
}
