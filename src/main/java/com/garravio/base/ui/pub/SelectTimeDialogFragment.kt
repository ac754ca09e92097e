/*
 * Shows a bottom-anchored picker with day, hour and minute wheels and passes the chosen moment to
 * a callback, but only if it lies within the last 48 hours. Every show call reuses one shared
 * instance and replaces its callback and title. initView fills the lists, positions the wheels at
 * the defaults and wires listeners that keep the select fields in step; submit turns those indexes
 * into a DateTime.
 */
package com.garravio.base.ui.pub

import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import com.dalmezo.util.ToastUtil
import com.dalmezo.util.show
import com.garravio.base.R
import com.garravio.base.ui.base.BaseDialogFragment
import com.weigan.loopview.OnItemSelectedListener
import kotlinx.android.synthetic.main.fragment_city_dialog_layout.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.withArguments
import org.joda.time.DateTime
import org.joda.time.Interval

class SelectTimeDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * The instance is created once and reused, so state such as mCurrentTime carries over
         * between showings.
         */
        private val timeFragment by lazy { SelectTimeDialogFragment() }
        fun show(fm: FragmentManager, title: String, resultCallBackListener: OnResultCallBack?) {
            timeFragment.setOnResultCallBack(resultCallBackListener)
            timeFragment.withArguments("title" to title)
            if (!timeFragment.isAdded) {
                timeFragment.show(fm, "time")
            }
        }
    }

    private var mResultCallBackListener: OnResultCallBack? = null

    fun setOnResultCallBack(resultCallBackListener: OnResultCallBack?) {
        mResultCallBackListener = resultCallBackListener
    }

    override fun onDestroy() {
        super.onDestroy()
        // A later show sets the listener again before displaying, so clearing it here does not
        // lose it for the next opening.
        mResultCallBackListener = null
    }

    interface OnResultCallBack {
        fun onResult(dateTime: DateTime)
    }

    private var selectDay = 0
    private var selectHour = 0
    private var selectMinus = 0
    /**
     * This is read once when the instance is built, so the default hour and minute come from that
     * moment and not from each opening.
     */
    private val mCurrentTime = DateTime.now()
    private val mDayLists = mutableListOf("前天", "昨天", "今天")
    private val mHourLists = ArrayList<String>()
    private val mMinusLists = ArrayList<String>()
    /**
     * Index 2 is the last day entry, today.
     */
    private var mDefaultDay = 2
    private var mDefaultHour = mCurrentTime.hourOfDay
    private var mDefaultMinus = mCurrentTime.minuteOfHour
    /**
     * Computed on each access as the 48 hours ending at that moment. Joda intervals include the
     * start and exclude the end.
     */
    private val interval: Interval
        get() {
            val now = DateTime.now()
            val endTime = now.minusHours(48)
            return Interval(endTime, now)
        }

    override fun layoutResID() = R.layout.fragment_city_dialog_layout

    override fun initView() {
        super.initView()
        val title = arguments?.getString("title") ?: ""
        tvTitle.text = title
        // The lists are cleared first so that another initView call on the reused instance does
        // not append a second copy of each entry.
        mHourLists.clear()
        mMinusLists.clear()
        // Each label is zero-padded to two digits, and the hour index equals the hour of day.
        for (hourOfDay in 0 until 24) {
            if (hourOfDay < 10) {
                mHourLists.add("0" + hourOfDay + "点")
            } else {
                mHourLists.add(hourOfDay.toString() + "点")
            }
        }
        for (minuteOfHour in 0 until 60) {
            if (minuteOfHour < 10) {
                mMinusLists.add("0" + minuteOfHour + "分")
            } else {
                mMinusLists.add(minuteOfHour.toString() + "分")
            }
        }

        initDefaultTime()

        // Changing the day puts the hour back to the default hour and the minute back to 0.
        lvProvince?.setListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                selectDay = index
                selectHour(mDefaultHour)
                selectMinus(0)
            }
        })

        // Changing the hour resets only the minute, to 0.
        lvCity?.setListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                selectHour = index
                selectMinus(0)
            }
        })

        lvTown?.setListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                selectMinus = index
            }
        })
    }

    override fun initListener() {
        super.initListener()
        tvCancel.onClick {
            dismiss()
        }
        tvSubmit.onClick {
            // Day index 0 is the day before yesterday
            val dateTime = DateTime().withTimeAtStartOfDay().minusDays(2).plusDays(selectDay)
                    .plusHours(selectHour).plusMinutes(selectMinus)
            // The picked time must fall in [now minus 48 hours, now). Submitting at 10:30:15,
            // today 10:30 passes, while day index 0 at 09:00 falls before the start and fails.
            if (interval.contains(dateTime)) {
                mResultCallBackListener?.onResult(dateTime)
            } else {
                ToastUtil.showMessage("请选择“48小时前--现在”的时间！")
                // Returning early keeps the dialog open for another pick; only a valid pick
                // reaches dismiss.
                return@onClick
            }
            dismiss()
        }
    }

    override fun configWindow(window: Window) {
        window.attributes.gravity = Gravity.BOTTOM
        window.decorView.setPadding(0, 0, 0, 0)
        window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    private fun initDefaultTime() {
        lvProvince.setNotLoop()
        lvProvince?.show()
        lvCity?.show()
        lvTown?.show()
        lvProvince?.setItems(mDayLists)
        lvCity?.setItems(mHourLists)
        lvTown?.setItems(mMinusLists)
        // Items are set before these calls, so each position refers to a loaded entry.
        selectDay(mDefaultDay)
        selectHour(mDefaultHour)
        selectMinus(mDefaultMinus)
    }

    private fun selectDay(day: Int) {
        selectDay = day
        lvProvince?.setCurrentPosition(selectDay)
    }

    private fun selectHour(hour: Int) {
        selectHour = hour
        lvCity?.setCurrentPosition(selectHour)
    }

    private fun selectMinus(minus: Int) {
        selectMinus = minus
        lvTown?.setCurrentPosition(selectMinus)
    }

}
