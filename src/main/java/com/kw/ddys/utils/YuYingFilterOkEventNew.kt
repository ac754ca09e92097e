/*
 * Same nullable filter values as YuYingFilterOkEvent plus a nullable classify, sent as a separate
 * event type.
 */
package com.kw.ddys.utils

import com.garravio.base.rx.Event
import java.util.Date

class YuYingFilterOkEventNew(
    val predictDay: Date?,
    val level: String?,
    val age: Int?,
    val province: Int?,
    val classify: Int?
): Event()
