/*
 * Counts down to two hours after a given timestamp and shows it in the layout's time_tv. A Handler
 * rewrites the text as HH:mm:ss and posts itself again every second until the deadline; stop
 * removes the pending ticks.
 */
package com.kw.ddys.utils

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import com.kw.ddys.R
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.Period
import org.joda.time.format.PeriodFormatterBuilder

class PayTimeDelegate(val time: Long, val view: View) {

    private var tv: TextView? = view.findViewById<View>(R.id.time_tv) as TextView
    private val millis = DateTime(time).plusHours(2).millis

    /**
     * The handler gets tv at construction, so clearing tv in stop leaves the handler's copy; the
     * countdown halts because the queued messages are removed.
     */
    private val handlerTime = HandlerTime(tv, millis)

    fun start() {
        handlerTime.sendEmptyMessage(0)
    }

    fun stop() {
        handlerTime.removeCallbacksAndMessages(null)
        tv = null
    }

    companion object {
        private val formatter = PeriodFormatterBuilder()
            .printZeroIfSupported()
            .minimumPrintedDigits(2)
            .appendHours()
            .appendSuffix(":")
            .printZeroIfSupported()
            .minimumPrintedDigits(2)
            .appendMinutes()
            .appendSuffix(":")
            .printZeroIfSupported()
            .minimumPrintedDigits(2)
            .appendSeconds()
            .toFormatter()

        class HandlerTime(
            private val tv: TextView?,
            private val millis: Long
        ) : Handler() {
            override fun handleMessage(msg: Message?) {
                // Clears queued ticks first, so repeated start calls never leave more than one
                // tick pending.
                removeCallbacksAndMessages(null)
                val now = DateTimeUtils.currentTimeMillis()
                tv?.let {
                    // With 90 seconds left the text reads 00:01:30 and another tick follows in a
                    // second; once now reaches the deadline it shows 00:00:00 and stops posting
                    // ticks.
                    val period = if (now < millis) {
                        sendEmptyMessageDelayed(0, 1000)
                        Period(now, millis)
                    } else {
                        Period.ZERO
                    }
                    tv.text = period.toString(formatter)
                }
            }

        }

    }
}
