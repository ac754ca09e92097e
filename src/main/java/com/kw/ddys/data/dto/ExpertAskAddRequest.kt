package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

/**
 * 提问请求，ask_id 可为空
 */
@ApiCode("ExpertAskAdd")
class ExpertAskAddRequest(
    val content: String,
    val user_id: Long,
    val ask_id: Long?
) : BaseRequest()
