package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

/**
 * 分页的问题列表请求，is_buy、ask_id、list_order_revert 可为空
 */
@ApiCode("ExpertAskList")
class ExpertAskListRequest(
    pageInfo: PageInfo,
    val is_buy: Int?,
    val ask_id: Long?,
    val user_id: Long,
    val list_order_revert: Int?
) : PageRequest(pageInfo)
