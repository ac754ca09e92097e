/*
 * Loads review pages for the comment list fragment, building each request from the fragment
 * arguments it shares with that fragment. userId and commentId become null when absent, so the
 * top-level list and the nested list opened by a more click send different filters. A refresh
 * replaces the view's data, and a further page appends to it.
 */
package com.kw.ddys.ui.yuesao

import com.garravio.base.ui.base.SimpleListPresenter
import com.kw.ddys.data.dto.YuesaoCommentListResponse
import com.kw.ddys.data.model.AppModel

import io.reactivex.Observable

class CommentListPresenter : SimpleListPresenter<YuesaoCommentListResponse, CommentListFragment>() {

    private val id by lazy { arguments!!.getLong("id") }
    private val role by lazy { arguments!!.getInt("role") }
    private val userId by lazy {
        if (arguments!!.containsKey("userId"))
            arguments!!.getLong("userId")
        else
            null
    }
    private val commentId by lazy {
        if (arguments!!.containsKey("commentId"))
            arguments!!.getLong("commentId")
        else
            null
    }

    override fun createObservable(): Observable<YuesaoCommentListResponse> {
        // The page number is inherited, so the same call serves both refreshes and later pages.
        return AppModel.yuesaoCommentList(page, id, role, userId, commentId)
    }

    override fun onRefreshFinish(res: YuesaoCommentListResponse) {
        super.onRefreshFinish(res)
        mvpView.refreshData(res.data)
    }

    override fun onPageFinish(res: YuesaoCommentListResponse) {
        super.onPageFinish(res)
        mvpView.moreData(res.data)
    }
}
