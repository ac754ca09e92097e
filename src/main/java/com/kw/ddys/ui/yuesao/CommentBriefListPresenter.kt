/*
 * Loads paged comment data for the "id" and "role" in its arguments and pushes the results into
 * CommentBriefListFragment. Each finished refresh is also broadcast as a YueSaoScoreEvent, so the
 * view's header can update from it.
 */
package com.kw.ddys.ui.yuesao

import com.garravio.base.rx.RxBus
import com.garravio.base.ui.base.SimpleListPresenter
import com.kw.ddys.data.dto.YuesaoCommentListResponse
import com.kw.ddys.data.model.AppModel
import com.kw.ddys.utils.YueSaoScoreEvent

import io.reactivex.Observable

import timber.log.Timber

class CommentBriefListPresenter :
    SimpleListPresenter<YuesaoCommentListResponse, CommentBriefListFragment>() {
    private val id by lazy {
        arguments!!.getLong("id")
    }
    private val role by lazy {
        arguments!!.getInt("role")
    }

    override fun createObservable(): Observable<YuesaoCommentListResponse> {
        // The page number comes from the base presenter, and each call fetches that page.
        return AppModel.yuesaoCommentList(page, id, role)
    }


    override fun init() {
        super.init()
        // Wires the view's refresh trigger back to onRefresh. This makes the view the one that
        // starts reloads.
        mvpView.sendRefreshEvent {
            onRefresh()
        }
    }

    override fun onPageFinish(res: YuesaoCommentListResponse) {
        super.onPageFinish(res)
        mvpView.moreData(res.data)
    }

    override fun onRefreshFinish(res: YuesaoCommentListResponse) {
        super.onRefreshFinish(res)
        // The event is sent before the list data, and a failure is only logged, so the list is
        // still refreshed.
        try {
            RxBus.send(
                YueSaoScoreEvent(res)
            )
        } catch (e: Exception) {
            Timber.e(e, "")
        }
        mvpView.refreshData(res.data)
    }

}
