/*
 * Loads the user's wage entries with two wageList calls, using type 1 and type 2. Each call asks
 * for one page of Int.MAX_VALUE size. The type 1 result goes to unPlanList and the type 2 result
 * goes to planList.
 */
package com.kw.ddys.ui.order

import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.dto.PageInfo
import com.kw.ddys.data.dto.WageListResponse
import com.kw.ddys.data.model.AppModel
import com.kw.ddys.ui.yuesao.WageListView
import io.reactivex.Observable

class WageListPresenter : BasePresenter<WageListView>() {
    override fun init() {
        val userId = arguments!!.getLong("id")
        // zip emits only once both requests succeed, and an error from either one goes to
        // errorAction.
        Observable.zip(listOf(AppModel.wageList(PageInfo(1, Int.MAX_VALUE), userId, 1), AppModel.wageList(PageInfo(1, Int.MAX_VALUE), userId, 2)))
        { arrayOf((it[0] as WageListResponse).data, (it[1] as WageListResponse).data) }
                .compose(loadingTransformer())
                .subscribe({
                    mvpView.unPlanList(it[0])
                    mvpView.planList(it[1])
                }, ::errorAction).bindTo(mvpView.sub)
    }
}
