/*
 * Base presenter for pull-to-refresh lists: init connects the view's swipe refresh to onRefresh,
 * and onRefreshFinish tells the view that the refresh has finished.
 */
package com.garravio.base.ui.base

import android.support.annotation.CallSuper
import android.support.v4.widget.SwipeRefreshLayout
import com.kw.ddys.data.dto.BaseResponse

/**
 * BaseListPresenter 下拉刷新 列表的基类
 */
abstract class BaseListPresenter<Res : BaseResponse, V : BaseListView> : BasePresenter<V>(), Resources {

    @CallSuper
    override fun init() {
        mvpView.initRefresh(SwipeRefreshLayout.OnRefreshListener { this@BaseListPresenter.onRefresh() }
        )
    }

    abstract fun onRefresh()

    /**
     * An override that skips super leaves the view's onRefreshFinish uncalled.
     */
    protected open fun onRefreshFinish(res: Res) {
        mvpView.onRefreshFinish()
    }
}
