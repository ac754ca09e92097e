/*
 * Searches articles by name for KnowSearchFragment. search stores the query and calls onRefresh,
 * and createObservable then fetches the current page for that name. The finish callbacks replace
 * or append list data, or show the empty view.
 */
package com.kw.ddys.ui.yuesao

import com.dalmezo.util.isNullOrEmpty
import com.garravio.base.ui.base.SimpleListPresenter
import com.kw.ddys.data.dto.ArticleListResponse
import com.kw.ddys.data.model.AppModel
import io.reactivex.Observable

class KnowSearchPresenter : SimpleListPresenter<ArticleListResponse, KnowSearchFragment>() {
    override fun createObservable(): Observable<ArticleListResponse> {
        return AppModel.articleSearchList(page, name)
    }

    private var name = ""
    override fun onRefreshFinish(res: ArticleListResponse) {
        super.onRefreshFinish(res)
        if (res.data.isNullOrEmpty()) {
            mvpView.showEmptyView()
        } else {
            mvpView.showDataView()
            mvpView.listView.scrollToPosition(0)
            mvpView.refreshData(res.data)
        }
    }

    override fun onPageFinish(res: ArticleListResponse) {
        super.onPageFinish(res)
        mvpView.moreData(res.data)
    }

    fun search(name: String) {
        this.name = name
        // Clears mvpView.sub before refreshing. The name must be stored first, because
        // createObservable reads it.
        mvpView.sub.clear()
        onRefresh()
    }
}
