/*
 * Paged reply whose data list defaults to empty; each item holds id, title, desp, integer
 * video_length, image and video_category_title.
 */
package com.kw.ddys.data.dto

import java.io.Serializable

class VideoListResponse : PageResponse() {
    val data: List<Item> = emptyList()

    class Item(
        val id: Long,
        val title: String,
        val desp: String,
        val video_length: Int,
        val image: String,
        val video_category_title: String
    ) : Serializable {
    }
}
