/*
 * Paged response holding activity items of id, content and image; data defaults to empty.
 */
package com.kw.ddys.data.dto

import java.io.Serializable

class ActivityListResponse : PageResponse() {
    val data: List<Item> = emptyList()

    class Item(
            val id: String,
            val content: String,
            val image: String
    ) : Serializable
}
