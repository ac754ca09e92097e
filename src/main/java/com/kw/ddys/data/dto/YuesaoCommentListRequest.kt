package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

/**
 * 月嫂点评列表
 * @param yuesao_id 月嫂ID
 * @param user_id 操作人userID
 * @param role=' 操作人在身份 域 1 雇主 2 月嫂 '
 * @param ref_user_id 引用用户id
 * @param ref_comment_id 引用点评id
 */
@ApiCode("YuesaoCommentList")
class YuesaoCommentListRequest(
        pageInfo: PageInfo,
        val yuesao_id: Long,
        val user_id: Long,
        val role: Int,
        val ref_user_id: Long?,
        val ref_comment_id: Long?
) : PageRequest(pageInfo)
