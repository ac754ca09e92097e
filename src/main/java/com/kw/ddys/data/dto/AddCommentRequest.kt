/*
 * YuesaoCommentInsert request carrying comment content, score, score_extend, role and an image
 * list that may be null.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("YuesaoCommentInsert")
class AddCommentRequest(
        val yuesao_id: Long,
        val user_id: Long,
        val order_id: Long,
        val content: String,
        val score: Int,
        val score_extend: String,
        val role: Int,
        val image: List<String>?
) : BaseRequest()
