/*
 * Response holding a list of city groups, each with its own child entries; both entry types are
 * Serializable data classes.
 */
package com.kw.ddys.data.dto

import java.io.Serializable

class CorpGroupInfoResponse : BaseResponse() {
    val corp_group: List<CorpGroupItem> = emptyList()

    /**
     * list defaults to empty, so a group can be built without children.
     */
    data class CorpGroupItem(
        var city: String,
        var citycode: String,
        var sort_by: Int,
        var list: List<CorpGroupChildItem> = emptyList()
    ) : Serializable

    data class CorpGroupChildItem(
        var city: String,
        var citycode: String,
        var id: String,
        var sort_by: Int,
        var title: String,
        var title_jiajia: String,
        var city_Group: String
    ) : Serializable

}
