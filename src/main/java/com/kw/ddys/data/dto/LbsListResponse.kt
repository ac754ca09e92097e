/*
 * Response holding a list of entries, each with a corp_id, distance and two titles; lbs starts as
 * an empty list.
 */
package com.kw.ddys.data.dto

import java.io.Serializable

class LbsListResponse : BaseResponse() {
    val lbs: List<LbsList> = listOf()


    data class LbsList(
        var corp_id: String,
        var distance: String,
        var title: String,
        var title_min: String
    ) : Serializable
}
