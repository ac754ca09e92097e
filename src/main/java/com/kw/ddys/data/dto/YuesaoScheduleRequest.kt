package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

/**
 * 日程安排
 */
@ApiCode("YuesaoSchedule")
class YuesaoScheduleRequest(
        /**
         * 月嫂id
         */
        val yuesao_id: Long
) : BaseRequest()
