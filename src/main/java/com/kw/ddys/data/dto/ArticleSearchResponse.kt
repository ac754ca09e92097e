/*
 * Paged response of article search items carrying id, title, image, desc and count; data defaults
 * to empty.
 */
package com.kw.ddys.data.dto

import java.io.Serializable
import java.util.Date

class ArticleSearchResponse : PageResponse() {
    val data: List<Item> = emptyList()

    class Item(
            val id: Long,
            val title: String,
            val image: String,
            val desc: String,
            val count: Date
    ) : Serializable
}
