/*
 * Loads paged article lists for KnowItemFragment. Position -1 selects the nice-article list, and
 * any other position selects the article list for the "id" argument. A refresh replaces the
 * fragment's list, and later pages are appended through moreData.
 */
package com.kw.ddys.ui.yuesao

import com.dalmezo.util.isNullOrEmpty
import com.garravio.base.ui.base.SimpleListPresenter
import com.kw.ddys.data.dto.ArticleListResponse
import com.kw.ddys.data.model.AppModel
import io.reactivex.Observable
import java.util.Date

class KnowItemPresenter : SimpleListPresenter<ArticleListResponse, KnowItemFragment>() {

    private var position = 0

    override fun init() {
        super.init()
        // Read once here; createObservable and onRefreshFinish both branch on it.
        position = arguments!!.getInt("position")
    }

    override fun createObservable(): Observable<ArticleListResponse> {
        return if (position == -1) AppModel.articleNiceList(page) else AppModel.articleList(
            page,
            arguments!!.getLong("id")
        )
    }

    override fun onRefreshFinish(res: ArticleListResponse) {
        super.onRefreshFinish(res)
        // An empty or null result shows the empty view and keeps the old list.
        if (res.data.isNullOrEmpty()) {
            mvpView.showEmptyView()
        } else {
            mvpView.list.clear()
            // Non-negative positions get a placeholder item with zero ids, empty strings and epoch
            // date ahead of the fetched articles.
            if (position >= 0) {
                mvpView.addData(
                    listOf(
                        ArticleListResponse.Item(
                            0, 0, "", "", "", "", "", Date(0), 1
                        )
                    )
                )
            }
            mvpView.addData(res.data)
            mvpView.notifyDataSetChanged()
        }
    }

    override fun onPageFinish(res: ArticleListResponse) {
        super.onPageFinish(res)
        mvpView.moreData(res.data)
    }
}
