/*
 * Loads user comments page by page from AppModel.guangZhouComment, using the inherited page value,
 * and passes each result to UserCommentFragment.
 */
package com.kw.ddys.ui.yuesao

import com.dalmezo.util.isNullOrEmpty
import com.garravio.base.ui.base.SimpleListPresenter
import com.kw.ddys.data.dto.GuangZhouListResponse
import com.kw.ddys.data.model.AppModel
import io.reactivex.Observable

class UserCommentPresenter : SimpleListPresenter<GuangZhouListResponse, UserCommentFragment>() {
    override fun createObservable(): Observable<GuangZhouListResponse> {
        return AppModel.guangZhouComment(page)
    }

    override fun onRefreshFinish(res: GuangZhouListResponse) {
        super.onRefreshFinish(res)
        // If the data is null or empty, the empty view is shown and the list stays hidden.
        // Otherwise the data is set and the list is revealed.
        if (res.data.isNullOrEmpty()) {
            mvpView.showEmptyView()
        } else {
            mvpView.refreshData(res.data)
            mvpView.show()
        }
    }

    override fun onPageFinish(res: GuangZhouListResponse) {
        super.onPageFinish(res)
        mvpView.moreData(res.data)
    }
}
