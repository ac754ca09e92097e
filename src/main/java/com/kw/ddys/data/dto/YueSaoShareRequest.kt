package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

/**
 * APP分享统计
 */
@ApiCode("AppShare")
class YueSaoShareRequest(
        val yuesao_id : Long,
        /**
         * 育婴师 : 5 月嫂:4
         */
        val role : Int
) : BaseRequest()
