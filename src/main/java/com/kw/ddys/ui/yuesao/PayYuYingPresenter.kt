/*
 * Fetches payment info for the order id in the arguments and starts payment for a chosen channel;
 * each request shows loading, sends errors to errorAction and binds its subscription to the view's
 * sub.
 */
package com.kw.ddys.ui.yuesao

import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.model.AppModel

class PayYuYingPresenter : BasePresenter<PayView>() {

    /**
     * Read lazily, so arguments must be set before init or payStart first runs; the !! throws if
     * they are null.
     */
    private val id: Long by lazy {
        arguments!!.getLong("id")
    }

    override fun init() {
        AppModel.orderYuYingPayInfo(id)
                .compose(loadingTransformer(this))
                .subscribe({
                    mvpView.showOrder(it)
                }, ::errorAction).bindTo(mvpView.sub)
    }

    fun payStart(channel: String, plan_id: List<Long>, corp_id: String) {
        AppModel.orderYuYingPayStart(id, channel, plan_id, corp_id)
                .compose(loadingTransformer(this))
                .subscribe({
                    mvpView.payInfo(it.charge_wx, -1)
        }, ::errorAction).bindTo(mvpView.sub)
    }
}
