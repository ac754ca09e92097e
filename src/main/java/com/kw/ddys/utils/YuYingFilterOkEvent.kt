/*
 * Bus event carrying the chosen filter values, each nullable so any of them may be absent.
 */
package com.kw.ddys.utils

import com.garravio.base.rx.Event
import java.util.Date

class YuYingFilterOkEvent(
    val predictDay: Date?,
    val level: String?,
    val age: Int?,
    val province: Int?
): Event()
