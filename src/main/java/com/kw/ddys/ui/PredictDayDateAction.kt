/*
 * Shows a date picker on the fragment's fm and sends the picked date to the presenter's
 * updatePredictDay.
 */
package com.kw.ddys.ui

import com.garravio.base.ui.pub.SelectDateFragment
import org.joda.time.DateTime
import java.util.Date

internal class PredictDayDateAction(
    private val click: PredictDayClick
) : () -> Unit {
    override fun invoke() {
        SelectDateFragment.show(click.fragment.fm, "请选择预产期", object : SelectDateFragment.OnDateResultCallBack {
            // item is read as epoch milliseconds for Date.
            override fun onResult(item: Long) {
                click.fragment.presenter.updatePredictDay(Date(item))
            }
        }, 0L, DateTime(), DateTime().plusDays(280))
    }
}
