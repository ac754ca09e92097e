/*
 * Reply with one video's fields, including its category id and title, integer status, video_length
 * and comment count.
 */
package com.kw.ddys.data.dto

class VideoDetailResponse(
    val id: Long,
    val title: String,
    val video_length: Int,
    val image: String,
    val video: String,
    val video_category_id: Long,
    val status: Int,
    val desp: String,
    val video_category_title: String,
    val count_comment: Int

) : BaseResponse()
