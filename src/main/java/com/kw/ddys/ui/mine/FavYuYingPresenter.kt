/*
 * Loads favourite entries of category 2 page by page and passes the fragment only their non-null
 * info objects.
 */
package com.kw.ddys.ui.mine

import com.dalmezo.util.isNullOrEmpty
import com.garravio.base.ui.base.SimpleListPresenter
import com.kw.ddys.data.dto.YueSaoCollectListResponse
import com.kw.ddys.data.model.AppModel
import io.reactivex.Observable

class FavYuYingPresenter : SimpleListPresenter<YueSaoCollectListResponse, FavYuYingFragment>() {
    override fun createObservable(): Observable<YueSaoCollectListResponse> {
        return AppModel.yuesaoCollectList(page,2)
    }

    override fun onRefreshFinish(res: YueSaoCollectListResponse) {
        super.onRefreshFinish(res)
        // The empty check looks at the raw data, so a response whose entries all lack info still
        // shows the data view, with an empty list.
        if (res.data.isNullOrEmpty()) mvpView.showEmptyView()
        else {
            mvpView.showDataView()
            mvpView.refreshData(res.data.filterTo(arrayListOf()) { it.info != null }.mapTo(arrayListOf()) { it.info })
        }
    }

    override fun onPageFinish(res: YueSaoCollectListResponse) {
        super.onPageFinish(res)
        // Entries with null info are dropped from appended pages too.
        mvpView.moreData(res.data.filterTo(arrayListOf()) { it.info != null }.mapTo(arrayListOf()) { it.info })
    }
}
