package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

/**
 * 育婴师搜索
 */
@ApiCode("SkillerYuyingIndex")
class YuYingSearchRequest(
        pageInfo: PageInfo,
        /**
         * 查询姓名
         */
        val name : String,
        /**
         * 预约时间 365
         */
        val day_buy: Int? = 365
) : PageRequest(pageInfo)
