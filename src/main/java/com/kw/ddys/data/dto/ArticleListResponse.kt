/*
 * Paged response of article items, plus a Title class that holds a mutable id and title pair.
 */
package com.kw.ddys.data.dto

import java.io.Serializable
import java.util.Date

class ArticleListResponse : PageResponse() {
    val data: List<Item> = emptyList()

    /**
     * type defaults to 0 and isNice to false when they are not supplied; isNice stays writable
     * after construction.
     */
    class Item(
            val id: Long,
            val category_id: Long,
            val keyword: String,
            val category_name: String,
            val title: String,
            val image: String,
            val desp: String,
            val create_at: Date,
            val type: Int = 0,
            var isNice: Boolean = false
    ) : Serializable

    class Title(var id: Long, var title: String) : Serializable
}
