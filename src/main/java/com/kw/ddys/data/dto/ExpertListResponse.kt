/*
 * Paged response whose data holds Serializable Item records, each carrying a count_reply value;
 * the list starts empty.
 */
package com.kw.ddys.data.dto

import java.io.Serializable
import java.util.Date

class ExpertListResponse : PageResponse() {

    val data: List<Item> = emptyList()

    class Item(
        val user_id: Long,
        val title: String,
        val desp: String,
        val content: String,
        val level: Int,
        val create_at: Date,
        val nickname: String,
        val headphoto: String,
        val count_reply: Int
    ) : Serializable
}
