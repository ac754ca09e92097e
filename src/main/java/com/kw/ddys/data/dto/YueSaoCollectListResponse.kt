/*
 * Saved-items page response: PageResponse supplies the paging fields, and each entry may embed a
 * YueSao summary.
 */
package com.kw.ddys.data.dto

import java.io.Serializable
import java.util.Date

/**
 * 我的收藏列表
 */
class YueSaoCollectListResponse : PageResponse() {
    /**
     * Empty by default, so a page without items reads as zero rows.
     */
    val data: List<Item> = emptyList()

    class Item(
            val id: Long,
            val type: Int,
            val refer_id: Long,
            val owner_id: Long,
            val create_at: Date,

            val info: YueSaoListResponse.YueSao? = null
    ) : Serializable
}
