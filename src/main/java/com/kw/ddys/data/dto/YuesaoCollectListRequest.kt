package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

/**
 * 雇主收藏月嫂列表
 */

@ApiCode("YuesaoCollectList")
class YuesaoCollectListRequest(pageInfo: PageInfo, val user_id: Long, val role: Int) : PageRequest(pageInfo)
