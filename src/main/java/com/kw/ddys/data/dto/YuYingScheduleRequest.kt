package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

/**
 * 日程安排
 */
@ApiCode("SkillerYuyingSchedule")
class YuYingScheduleRequest(
        /**
         * 育婴师id
         */
        val skiller_id: Long
) : BaseRequest()
