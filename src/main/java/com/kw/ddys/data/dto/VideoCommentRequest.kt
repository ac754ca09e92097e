/*
 * Request tagged VideoCommentAdd that carries user_id, video_course_id and the comment content.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("VideoCommentAdd")
class VideoCommentRequest(
    val user_id: Long,
    val video_course_id: Long,
    val content: String
) : BaseRequest()
