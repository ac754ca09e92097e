/*
 * Loads the schedule pie data for the id in the fragment arguments, picking the endpoint by role.
 * The response data is converted into a nested map and pushed to the view through updatePie. The
 * subscription shows loading state and is bound to the view's sub.
 */
package com.kw.ddys.ui.pub

import com.dalmezo.util.JsonUtil
import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.dto.OrigionResponse
import com.kw.ddys.data.model.AppModel
import com.kw.ddys.ui.yuesao.MonthChartView

import io.reactivex.Observable
import io.reactivex.functions.Consumer

class MonthChartPresenter : BasePresenter<MonthChartView>() {
    override fun init() {

        var asObservable : Observable<OrigionResponse>

        // The arguments are copied in by MonthChartFragment; a missing id reads as 0.
        val id = arguments!!.getLong("id")
        // Role 2 uses the yuYing endpoint. Any other value, including a missing role read as 0,
        // uses the yuesao endpoint.
        if (arguments!!.getInt("role") != 2) {
            asObservable = AppModel.yuesaoSchedulePie(id)
        } else {
            asObservable = AppModel.yuYingSchedulePie(id)
        }

        (
                asObservable.compose(loadingTransformer(this@MonthChartPresenter))
                        .subscribe(
                                Consumer<OrigionResponse> {
                                    // The data field is turned into a string and parsed into the
                                    // nested map that the chart pages read.
                                    mvpView.updatePie(JsonUtil.jsonYueSaoSchedulePieToMap(it.data.toString()))
                                }, Consumer<Throwable> {
                            errorAction(it)
                        }
                        )).bindTo(mvpView.sub)
    }
}
