/*
 * Fetches one caregiver's schedule when it initialises and passes the entries to the view for
 * marking. The id and role come from the arguments shared with the fragment: role 2 uses
 * yuYingSchedule, and any other role uses yuesaoSchedule.
 */
package com.kw.ddys.ui.yuesao

import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.model.AppModel
import io.reactivex.functions.Consumer

class YueSaoSchedulePresenter : BasePresenter<YueSaoScheduleView>() {
    override fun init() {
        // getLong returns 0 if "id" is absent, and the !! throws when no arguments were set.
        val id = arguments!!.getLong("id")
        when (arguments!!.getInt("role")) {
            2 -> {
                AppModel.yuYingSchedule(id)
            }
            else -> {
                AppModel.yuesaoSchedule(id)
            }
        }.compose(loadingTransformer()).subscribe(Consumer {
            mvpView.selectDate(it.schedule)
        }, ::errorAction).bindTo(mvpView.sub)
    }
}
