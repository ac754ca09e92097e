package com.kw.ddys.data.dto

import java.io.Serializable
import java.util.Date

/**
 * 档期: the booked periods of a nurse (YuesaoSchedule and SkillerYuyingSchedule).
 */
class YuesaoScheduleResponse : BaseResponse() {
    val schedule: List<Schedule> = listOf()

    class Schedule(val start_time: Date?,
                   val end_time: Date?
    ) : Serializable
}
