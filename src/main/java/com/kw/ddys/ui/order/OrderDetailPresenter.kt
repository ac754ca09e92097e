/*
 * Presenter for an order detail screen: each action sends one AppModel request through
 * loadingTransformer and binds the subscription to the view's sub. Errors go to errorAction, and
 * results are pushed to the view or close the screen.
 */
package com.kw.ddys.ui.order

import com.dalmezo.util.okFinish
import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.dto.BabyInfoResponse
import com.kw.ddys.data.model.AppModel
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.ui.pub.ShareFragmentV2

class OrderDetailPresenter : BasePresenter<OrderDetailBabyView>() {
    /**
     * Read once on first use. It throws if the presenter has no arguments bundle, so no method
     * below may run before arguments are set.
     */
    private val id by lazy { arguments!!.getLong("id") }
    override fun init() {
        AppModel.orderDetail(id)
            .compose(loadingTransformer())
            .subscribe({
                // showOrder runs before show on each successful load.
                mvpView.showOrder(it)

                mvpView.show()
            }, ::errorAction).bindTo(mvpView.sub)
    }

    fun orderCancel() {
        AppModel.orderCancel(id)
            .compose(loadingTransformer())
            .subscribe({
                // A successful cancel finishes the screen instead of reloading the detail.
                okFinish()
            }, ::errorAction).bindTo(mvpView.sub)
    }

    fun share() {
        AppModel.orderShare(id)
            .compose(loadingTransformer())
            .subscribe({
                ShareFragmentV2.show(mvpView.fm, it.icon, it.link, it.title, it.desc)
            }, ::errorAction).bindTo(mvpView.sub)
    }

    fun updateBabyInfo() {
        // Logged-out users send no request, and the baby section is left as it is.
        if (!UserModel.isLogin()) return
        AppModel.babyInfo(id)
            .compose(loadingTransformer())
            .subscribe({
                // For example, has_baby of 2 passes baby_data to showBaby, while 0 or below calls
                // hideBaby.
                if (it.has_baby > 0) updateBaby(it.baby_data)
                else mvpView.hideBaby()
            }, ::errorAction).bindTo(mvpView.sub)
    }

    private fun updateBaby(data: List<BabyInfoResponse.BabyData>) {
        mvpView.showBaby(data)
    }
}
