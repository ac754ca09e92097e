/*
 * Non-paged request carrying a schedule date and a day count.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode
import java.util.Date

@ApiCode("HuaiyunBaby")
class HuaiYunBabyRequest(
    /**
     * 预产期
     */
    val schedule_date: Date,
    /**
     * 怀孕 多少日
     */
    val day_count: Int
) : BaseRequest()
