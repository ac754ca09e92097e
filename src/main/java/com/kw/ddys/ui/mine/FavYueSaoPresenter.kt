/*
 * Loads the user's collected items page by page through AppModel.yuesaoCollectList and hands them
 * to FavYueSaoFragment. A refresh with no data shows the empty view, and later pages are appended
 * with moreData.
 */
package com.kw.ddys.ui.mine

import com.dalmezo.util.isNullOrEmpty
import com.garravio.base.ui.base.SimpleListPresenter
import com.kw.ddys.data.dto.YueSaoCollectListResponse
import com.kw.ddys.data.model.AppModel
import io.reactivex.Observable

class FavYueSaoPresenter : SimpleListPresenter<YueSaoCollectListResponse, FavYueSaoFragment>() {

    override fun createObservable(): Observable<YueSaoCollectListResponse> =
            AppModel.yuesaoCollectList(page, 1)

    override fun onRefreshFinish(res: YueSaoCollectListResponse) {
        super.onRefreshFinish(res)
        if (res.data.isNullOrEmpty()) {
            mvpView.showEmptyView()
        } else {
            mvpView.showDataView()
            // Entries whose info is null are dropped, so the view receives only non-null info
            // objects.
            mvpView.refreshData(res.data.filter { it.info != null }.map { it.info })
        }
    }

    override fun onPageFinish(res: YueSaoCollectListResponse) {
        super.onPageFinish(res)
        mvpView.moreData(res.data.filter { it.info != null }.map { it.info })
    }
}
