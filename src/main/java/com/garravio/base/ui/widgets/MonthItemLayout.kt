/*
 * Builds a horizontal row of four MonthChart views for consecutive months, starting at the current
 * month and shifted by four months per page position. Each chart gets its day map from a year →
 * two-digit month → day map. addItem rebuilds the row from scratch. If the layout has no width
 * yet, it also registers a one-shot pre-draw listener to rebuild once measured, because chart
 * sizes come from this width.
 */
package com.garravio.base.ui.widgets

import android.content.Context
import android.support.v7.widget.LinearLayoutCompat
import android.util.AttributeSet
import android.view.ViewTreeObserver

import com.dalmezo.util.Utils

import org.joda.time.DateTime

class MonthItemLayout: LinearLayoutCompat {

    /**
     * Page index; each page moves the first month forward by four.
     */
    private var position: Int = 0
    private val mCount = 4
    private val mHorizontalSpacing = 5
    private var currentMonth: Int = DateTime.now().monthOfYear().get()
    private var currentYear: Int = DateTime.now().year().get()
    private var monthCharts: Array<MonthChart?> = arrayOfNulls(mCount)

    constructor(context: Context):this(context, null)
    constructor(context: Context, attrs:AttributeSet?):this(context, attrs, 0)
    constructor(context: Context, attrs:AttributeSet?, defaultStyle:Int):super(context, attrs, defaultStyle) {
        orientation = HORIZONTAL
    }

    fun addItem(yearToMonth: HashMap<String, HashMap<String, HashMap<String, String>>>?) {
        // Clearing first keeps repeated calls from stacking extra charts.
        removeAllViews()
        // The charts built below during this call are replaced when the listener runs addItem
        // again. Returning true lets the frame draw.
        if(this.width == 0) {
            viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener{
                override fun onPreDraw(): Boolean {
                    viewTreeObserver.removeOnPreDrawListener(this)
                    addItem(yearToMonth)
                    return true
                }
            })
        }

        for (i in 0..(mCount - 1)) {
            val monthChart = createInnerView(i)
            // For example, with current month 11, i=2 and position 0, monthIndex is 13. That gives
            // month 1 and a year key of currentYear + 1.
            val monthIndex = currentMonth + i + position * mCount
            var month = (monthIndex - 1) % 12 + 1
            yearToMonth?.let {
                // Months past December belong to the next year
                val data = it[(currentYear + (monthIndex - 1) / 12).toString()]
                data?.let {
                    // Month keys are looked up zero-padded, for example "03".
                    val d = if(month < 10) "0$month" else month.toString()
                    val innerData = data[d]
                    innerData?.let {
                        monthChart.notifyData(innerData)
                    }
                }
            }
            if (month > 12) {
                month -= 12
            }
            monthChart.setMonthText(month)
            monthCharts[i] = monthChart
            addView(monthCharts[i])
        }
    }

    private fun createInnerView(position: Int): MonthChart {
        // Three gaps of (5+4)dp are reserved from the row width before it is split into four. For
        // a 1000px row with 27px gaps, integer division gives 919/4 = 229, plus 0.5, truncated to
        // 229.
        val width = (this.width - (mCount - 1) * Utils.dp2px(context, mHorizontalSpacing + 4)) / mCount + 0.5f
        val width1 = width.toInt()
        val monthChart = MonthChart(context)
        // The charts are square because MonthChart draws from its width only.
        val layoutParams = LayoutParams(width1, width1)
        if(position != 0) {
            layoutParams.leftMargin = Utils.dp2px(context, mHorizontalSpacing)
        }
        monthChart.layoutParams = layoutParams
        return monthChart
    }

    /**
     * Each addItem call rebuilds the whole row, so the row left behind comes from the last of the
     * five calls.
     */
    fun notifyData(position: Int, yearToMonth: HashMap<String, HashMap<String, HashMap<String, String>>>?) {
        this.position = position
        for(i in (0..4)) {
            addItem(yearToMonth)
        }
    }
}
