package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

/**
 * 分页的优惠券列表请求，按 type 筛选
 */
@ApiCode("CouponList")
class CouponListRequest(
    pageInfo: PageInfo,
    val user_id: Long,
    val type: Int
) : PageRequest(pageInfo)
