/*
 * Refresh and next page each subscribe to a fresh createObservable stream bound to the view's sub.
 * Results go to onRefreshFinish or onPageFinish. Any error calls the view's onRefreshFinish,
 * clears isMoreLoading, and is then passed to onReqError and to the view's errorAction.
 */
package com.garravio.base.ui.base

import com.garravio.base.rx.bindTo
import com.kw.ddys.data.dto.PageResponse
import io.reactivex.Observable

/**
 * A [PageListPresenter] whose refresh and next page both load [createObservable] for the current
 * page.
 */
abstract class SimpleListPresenter<Res : PageResponse, V : PageListView> : PageListPresenter<Res, V>() {

    abstract fun createObservable(): Observable<Res>

    override fun onRefresh() {
        super.onRefresh()
        createObservable()
                .subscribe({ onRefreshFinish(it) }, { onError(it) })
                .bindTo(mvpView.sub)
    }

    override fun onNextPage() {
        createObservable()
                .subscribe({ onPageFinish(it) }, { onError(it) })
                .bindTo(mvpView.sub)
    }

    private fun onError(e: Throwable) {
        mvpView.onRefreshFinish()
        mvpView.isMoreLoading = false
        onReqError(e)
        mvpView.errorAction.accept(e)
    }
}
