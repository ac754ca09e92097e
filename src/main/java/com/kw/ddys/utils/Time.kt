/*
 * Shared Joda-Time formatting: a minutes-and-seconds period format for durations, and a fixed
 * date-time pattern.
 */
package com.kw.ddys.utils

import org.joda.time.Period
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.PeriodFormatterBuilder

private val formatter = PeriodFormatterBuilder().appendMinutes().appendSuffix("' ").appendSeconds().appendSuffix("\"").toFormatter()


val QuestionDateFormat: DateTimeFormatter =
    DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")!!

fun durationFormat(seconds: Int): String {
    val second = 1000L
    // Converts seconds to milliseconds, so 125 is printed as 2' 5".
    return Period(seconds.times(second)).toString(formatter)
}
