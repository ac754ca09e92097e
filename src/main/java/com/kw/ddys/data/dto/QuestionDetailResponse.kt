/*
 * Question detail with content, creation date and comment count, plus the author's id, nickname,
 * photo and expert flag.
 */
package com.kw.ddys.data.dto

import java.util.Date

class QuestionDetailResponse(
        val id: Long,
        val content: String,
        val create_at: Date,
        val user_id: Long,
        val count_comment: Int,
        val nickname: String,
        val headphoto: String,
        val is_expert:Int
):BaseResponse()
