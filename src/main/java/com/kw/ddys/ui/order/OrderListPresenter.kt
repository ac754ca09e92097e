/*
 * Pages the order list through AppModel. Refresh results replace the list or show the empty view,
 * page results are appended, and a confirmed cancel reloads the list through a refresh.
 */
package com.kw.ddys.ui.order

import com.dalmezo.util.AlertDialogUtil
import com.dalmezo.util.isNullOrEmpty
import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.SimpleListPresenter
import com.kw.ddys.data.dto.OrderListResponse
import com.kw.ddys.data.model.AppModel
import io.reactivex.Observable
import org.jetbrains.anko.support.v4.act

class OrderListPresenter : SimpleListPresenter<OrderListResponse, OrderListFragment>() {

    override fun createObservable(): Observable<OrderListResponse> {
        // page is kept by SimpleListPresenter; this only passes it to the request.
        return AppModel.orderList(page)
    }

    override fun onRefreshFinish(res: OrderListResponse) {
        super.onRefreshFinish(res)
        // Null or empty data on refresh shows the empty view instead of an empty list.
        if (res.data.isNullOrEmpty()) mvpView.showEmptyView()
        else {
            mvpView.showDataView()
            mvpView.refreshData(res.data)
        }
    }

    override fun onPageFinish(res: OrderListResponse) {
        super.onPageFinish(res)
        // res.data is passed on unchecked, even when the page is empty.
        mvpView.moreData(res.data)
    }

    fun orderCancel(id: Long) {
        // The cancel request is sent only after the user confirms the dialog, and success triggers
        // a full refresh rather than a local removal.
        AlertDialogUtil.show(act, "确定取消？", { _, _ ->
            AppModel.orderCancel(id)
                    .compose(loadingTransformer())
                    .subscribe({
                        onRefresh()
                    }, ::errorAction).bindTo(mvpView.sub)
        })
    }
}
