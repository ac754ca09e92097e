package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

/**
 * 快速收藏月嫂（添加收藏）
 */
@ApiCode("YuesaoCollectInsert")
class YuesaoCollectInsertRequest(
        val user_id: Long,
        val yuesao_id: Long,
        val role: Int
        ) : BaseRequest()
