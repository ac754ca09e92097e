package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

/**
 * Paging comes from PageRequest; position and is_going take the codes noted below.
 */
@ApiCode("BannerList")
class BannerListRequest(
        pageInfo: PageInfo,
        val position: Int, //位置 6 首页
        val is_going: Int //order status 12 用户签到后 13 订单进行时
) : PageRequest(pageInfo)
