/*
 * Starts a payment for the fragment's order on the chosen channel and returns the server's pay
 * data to the view. It reads the same "item" arguments, shows loading during the request, and
 * sends errors to errorAction.
 */
package com.kw.ddys.ui.order

import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.model.AppModel
import com.kw.ddys.ui.yuesao.WagePayView

class WagePayPresenter: BasePresenter<WagePayView>() {
    fun payStart(channel: String) {
        val req = arguments!!.getSerializable("item") as WagePayFragment.Req

        // orderId is passed before id. The subscription is tied to mvpView.sub.
        AppModel.orderPayYuYing(req.orderId, req.id, channel)
                .compose(loadingTransformer())
                .subscribe({
                    // charge_wx is forwarded for every channel; the view decides how to use it.
                    mvpView.payInfo(it.charge_wx)
                }, ::errorAction).bindTo(mvpView.sub)
    }
}
