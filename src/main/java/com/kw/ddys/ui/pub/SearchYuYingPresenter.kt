/*
 * Holds the current query and loads YueSao results page by page from AppModel.yuYingSearchList.
 * search stores the query, clears mvpView.sub and restarts with a refresh. A refresh replaces the
 * list and scrolls to the top, or shows the empty view when the data is null or empty. Later pages
 * are appended through moreData.
 */
package com.kw.ddys.ui.pub

import com.dalmezo.util.isNullOrEmpty
import com.garravio.base.ui.base.SimpleListPresenter
import com.kw.ddys.data.dto.YueSaoListResponse
import com.kw.ddys.data.model.AppModel

import io.reactivex.Observable

class SearchYuYingPresenter : SimpleListPresenter<YueSaoListResponse, SearchYuYingFragment>() {
    private var name = ""
    override fun createObservable(): Observable<YueSaoListResponse> {
        return AppModel.yuYingSearchList(page, name)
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
            mvpView.listView.scrollToPosition(0)
            mvpView.refreshData(res.data)
        }
    }

    fun search(name: String) {
        this.name = name
        mvpView.sub.clear()
        onRefresh()
    }
}
