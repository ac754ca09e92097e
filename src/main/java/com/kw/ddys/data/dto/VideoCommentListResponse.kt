/*
 * Paged reply whose data list defaults to empty; each comment item holds id, content, user_id,
 * nickname, headphoto and a java.util.Date create_at.
 */
package com.kw.ddys.data.dto

import java.io.Serializable
import java.util.Date

class VideoCommentListResponse : PageResponse() {
    val data: List<Item> = emptyList()

    class Item(
        val id: Long,
        val content: String,
        val user_id: Long,
        val create_at: Date,
        val nickname: String,
        val headphoto: String

    ) : Serializable {
    }
}
