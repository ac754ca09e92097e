/*
 * View contract the schedule presenter uses to hand over schedule entries.
 */
package com.kw.ddys.ui.yuesao

import com.garravio.base.ui.base.MVP
import com.kw.ddys.data.dto.YuesaoScheduleResponse

interface YueSaoScheduleView : MVP.View {
    fun selectDate(list: List<YuesaoScheduleResponse.Schedule>)
}
