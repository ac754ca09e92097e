package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

/**
 * 取消收藏月嫂
 */
@ApiCode("YuesaoCollectCancel")
class YuesaoCollectCancelRequest(
        val yuesao_id: Long,
        val user_id: Long,
        val role: Int
) : BaseRequest()
