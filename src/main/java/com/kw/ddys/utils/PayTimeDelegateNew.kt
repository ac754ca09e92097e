/*
 * Shows a countdown in a text view that runs until two hours after the given epoch-millisecond
 * time and refreshes once a second. The constructor finds the text view and computes the deadline,
 * then hands both to HandlerTime. start() posts the first message, and each handled message posts
 * the next one a second later until the deadline passes, when zero is shown. stop() removes all
 * pending messages so the ticking halts.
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

class PayTimeDelegateNew(
    val time: Long,
    val view: View
) {

    /**
     * The cast throws if the view has no child with this id, or if that child is not a TextView.
     */
    private var tv: TextView? = view.findViewById<View>(R.id.main_hospital_time) as TextView

    private val millis: Long

    // The countdown ends two hours after the given time
    init {
        val dateTime = DateTime(time)
        val dateTimePlus = dateTime.plusHours(2)
        millis = dateTimePlus.millis
    }

    /**
     * This is declared after the init block, so millis is already set when the handler is built,
     * because initializers run in source order.
     */
    private var handlerTime = HandlerTime(tv, millis)

    fun start() {
        handlerTime.sendEmptyMessage(0)

    }

    fun stop() {
        handlerTime.removeCallbacksAndMessages(null)
        tv = null
    }


    companion object {

        /**
         * Each unit is printed with at least two digits and zeros are kept, so 1 h 5 min 3 s shows
         * as 01:05:03.
         */
        private val formatter = PeriodFormatterBuilder().printZeroIfSupported().minimumPrintedDigits(2)
            .appendHours().appendSuffix(":").printZeroIfSupported().minimumPrintedDigits(2)
            .appendMinutes().appendSuffix(":").printZeroIfSupported().minimumPrintedDigits(2)
            .appendSeconds().toFormatter()

        class HandlerTime(private val tv: TextView?, private val millis: Long) : Handler() {
            override fun handleMessage(msg: Message?) {
                // Clearing queued ticks first means repeated start() calls leave only one tick
                // chain running.
                removeCallbacksAndMessages(null)
                val now = DateTimeUtils.currentTimeMillis()
                tv?.let {
                    // A new tick is scheduled only while the deadline is still ahead; once it has
                    // passed, 00:00:00 is shown and nothing more is posted.
                    val period = if (now < millis) {
                        sendEmptyMessageDelayed(0, 1000)
                        Period(now, millis)
                    } else Period.ZERO
                    it.text = period.toString(formatter)
                }
            }
        }

        
    }
}
