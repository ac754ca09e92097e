/*
 * Paged response of article category items; data is a MutableList, so callers can add, remove or
 * clear entries in place.
 */
package com.kw.ddys.data.dto

import java.io.Serializable
import java.util.Date

class ArticleCategoryResponse : PageResponse() {
    val data: MutableList<Item> = mutableListOf()

    class Item(
            val id: Long,
            val title: String,
            val image: String,
            val desp: String,
            val list_no: String,
            val create_at: Date
    ) : Serializable
}
