/*
 * Loads YueSao search results for SearchFragment page by page, always using the most recent query
 * name. Calling search stores the query and restarts from a refresh.
 */
package com.kw.ddys.ui.pub

import com.dalmezo.util.isNullOrEmpty
import com.garravio.base.ui.base.SimpleListPresenter
import com.kw.ddys.data.dto.YueSaoListResponse
import com.kw.ddys.data.model.AppModel

import io.reactivex.Observable

class SearchPresenter : SimpleListPresenter<YueSaoListResponse, SearchFragment>() {
    private var name = ""

    override fun createObservable(): Observable<YueSaoListResponse> {
        return AppModel.yueSaoSearchList(page, name)
    }

    override fun onPageFinish(res: YueSaoListResponse) {
        super.onPageFinish(res)
        mvpView.moreData(res.data)
    }

    override fun onRefreshFinish(res: YueSaoListResponse) {
        super.onRefreshFinish(res)
        // An empty first page switches to the empty view. Otherwise the list scrolls to the top
        // and its data is replaced.
        if (res.data.isNullOrEmpty()) {
            mvpView.showEmptyView()
        } else {
            mvpView.showDataView()
            mvpView.listView.scrollToPosition(0)
            mvpView.refreshData(res.data)
        }
    }

    fun search(name: String) {
        // The name must be set before onRefresh so that createObservable requests the new query.
        this.name = name
        mvpView.sub.clear()
        onRefresh()
    }
}
