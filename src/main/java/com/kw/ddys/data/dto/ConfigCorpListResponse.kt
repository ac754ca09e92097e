/*
 * Response carrying a list of CorpItem entries with status, title, host and city.
 */
package com.kw.ddys.data.dto

import java.io.Serializable

class ConfigCorpListResponse : BaseResponse() {
    /**
     * The type is inferred as List<CorpItem> and is empty by default.
     */
    val data = listOf<CorpItem>()


    class CorpItem(val code: Long,
                   val corp_id: Long,
                   val status: Int,
                   val title: String,
                   val host: String,
                   val city: String
    ) : Serializable
}
