/*
 * Loads a paged, filtered list for YuYingListFragment. Each request passes the current page and
 * the filter and sort fields to AppModel.yuYingList. Page results go to moreData, and refresh
 * results go to refreshData or the empty view.
 */
package com.kw.ddys.ui.yuesao

import com.dalmezo.util.isNullOrEmpty
import com.garravio.base.ui.base.SimpleListPresenter
import com.kw.ddys.data.dto.YueSaoListResponse
import com.kw.ddys.data.model.AppModel
import io.reactivex.Observable
import java.util.Date

class YuYingListPresenter : SimpleListPresenter<YueSaoListResponse, YuYingListFragment>() {
    /**
     * Filters stay null until set. createObservable reads them each time it builds a request, so
     * set them before refreshing.
     */
    var predictDay: Date? = null
    var age: Int? = null
    var level: String? = null
    var province: Int? = null
    var classify: Int? = null
    var order = 1
    var desc = -1

    override fun createObservable(): Observable<YueSaoListResponse> {
        return AppModel.yuYingList(page, predictDay, order, desc, level, age, province, classify)
    }

    override fun onPageFinish(res: YueSaoListResponse) {
        super.onPageFinish(res)
        mvpView.moreData(res.data)
    }

    override fun onRefreshFinish(res: YueSaoListResponse) {
        super.onRefreshFinish(res)
        if (res.data.isNullOrEmpty()) {
            mvpView.showEmptyView()
        } else {
            mvpView.showDataView()
            // Returns to the top so a fresh result doesn't keep the old scroll offset.
            mvpView.listView.scrollToPosition(0)
            mvpView.refreshData(res.data)
        }
    }

}
