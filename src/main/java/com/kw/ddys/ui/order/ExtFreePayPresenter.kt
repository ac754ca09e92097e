/*
 * Starts a charge on the server for the order in the shared "item" argument and passes the
 * returned WeChat pay data back to its view.
 */
package com.kw.ddys.ui.order

import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.model.AppModel
import com.kw.ddys.ui.yuesao.ExtPayView

class ExtFreePayPresenter : BasePresenter<ExtPayView>() {

    /**
     * Errors go to errorAction instead of payInfo, and the subscription is bound to the view's
     * sub.
     */
    fun payStart(channel: String) {
        val req = arguments!!.getSerializable("item") as ExtFreePayFragment.Req
        AppModel
                .orderPayChargeStart(req.id, channel)
                .compose(loadingTransformer())
                .subscribe({
                    mvpView.payInfo(it.charge_wx)
                }, {
                    errorAction(it)
                })
                .bindTo(mvpView.sub)
    }

}
