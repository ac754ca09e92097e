/*
 * Date picker dialog anchored to the bottom of the screen. It reports the chosen day as the
 * millisecond timestamp of the day's last second. show reuses one shared instance: it replaces the
 * callback and arguments, then shows the dialog only if it is not already added. initView sets the
 * calendar range from minDate and maxDate and preselects either the given day or today. Submit
 * passes the end-of-day time to the callback and dismisses, cancel just dismisses, and onDestroy
 * drops the callback.
 */
package com.garravio.base.ui.pub

import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.dalmezo.util.screenHeight
import com.garravio.base.R
import com.garravio.base.ui.base.BaseDialogFragment
import com.squareup.timessquare.CalendarPickerView

import java.util.Date

import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.withArguments
import org.joda.time.DateTime

class SelectDateFragment : BaseDialogFragment() {

    private var mResultCallBackListener: OnDateResultCallBack? = null

    companion object {
        /**
         * Held lazily in the companion, so every show call works on this same object.
         */
        private val selectDateFragment by lazy { SelectDateFragment() }

        fun show(
                fm: FragmentManager,
                title: String,
                resultCallBackListener: OnDateResultCallBack?,
                item: Long = 0,
                minDate: DateTime = DateTime(),
                maxDate: DateTime = minDate.plusYears(1).plusDays(1)
        ) {
            selectDateFragment.setOnResultCallBack(resultCallBackListener)
            selectDateFragment.withArguments("title" to title, "item" to item, "minDate" to minDate, "maxDate" to maxDate)
            if (!selectDateFragment.isAdded)
                selectDateFragment.show(fm, "date")
        }

    }

    override fun layoutResID(): Int {
        return R.layout.fragment_select_date
    }

    override fun initView() {
        super.initView()
        view!!.findViewById<TextView>(R.id.tvTitle).text = arguments!!.getString("title")
        val minDate = arguments!!["minDate"] as DateTime
        val maxDate = arguments!!["maxDate"] as DateTime
        view!!.findViewById<CalendarPickerView>(R.id.calendar).init(minDate.toDate(), maxDate.toDate())
        fun selectToday() = view!!.findViewById<CalendarPickerView>(R.id.calendar).selectDate(Date())
        val item = arguments!!.getLong("item")
        // An item of 0 means nothing was preselected, so today is selected.
        if (item == 0L) {
            selectToday()
        } else {
            try {
                val selectedDate = item.let { DateTime(it) }
                // The time is cut back to midnight because the calendar selects whole days. If
                // selection throws, for example when the day is outside the range, today is
                // selected instead.
                view!!.findViewById<CalendarPickerView>(R.id.calendar).selectDate(DateTime(selectedDate.year, selectedDate.monthOfYear, selectedDate.dayOfMonth, 0, 0).toDate())
            } catch (e: Exception) {
                selectToday()
            }
        }
    }

    override fun initListener() {
        super.initListener()
        view!!.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        view!!.findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            // With no callback set, submit only dismisses.
            mResultCallBackListener?.let {
                val selectDate = view!!.findViewById<CalendarPickerView>(R.id.calendar).selectedDate
                // Selecting a day at 00:00:00 gives 23:59:59 of that same day, the last whole
                // second of it.
                val completeSelectDate = DateTime(selectDate).plusDays(1).minusSeconds(1)
                it.onResult(completeSelectDate.millis)
            }
            dismiss()
        }
    }

    override fun configWindow(window: Window) {
        window.attributes.gravity = Gravity.BOTTOM
        window.decorView.setPadding(0, 0, 0, 0)
        window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        // On a screen 1920 pixels tall, the dialog is 1280 pixels high.
        window.attributes.height = ctx.screenHeight() * 2 / 3
    }

    fun setOnResultCallBack(resultCallBackListener: OnDateResultCallBack?) {
        mResultCallBackListener = resultCallBackListener
    }

    override fun onDestroy() {
        super.onDestroy()
        // The callback is cleared so the shared instance holds no caller after destruction, and
        // the next show sets it again.
        mResultCallBackListener = null
    }

    interface OnDateResultCallBack {
        fun onResult(item: Long)
    }
}
