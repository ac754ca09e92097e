/*
 * Loads an order's baby list for a logged-in user and tells the view to show the babies or hide
 * the section.
 */
package com.kw.ddys.ui.order

import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.dto.BabyInfoResponse
import com.kw.ddys.data.model.AppModel
import com.kw.ddys.data.model.UserModel

class OrderDetailBabyPresenter : BasePresenter<OrderDetailBabyFragment>() {

    private val order_id by lazy {
        // Bundle.getLong yields 0 when the key is absent.
        arguments!!.getLong("order_id")
    }

    override fun init() {
        super.init()
        updateBabyInfo()
    }

    /**
     * 获取订单宝宝信息
     */
    private fun updateBabyInfo() {
        // Logged-out users trigger no request, so the view keeps its current state.
        if (!UserModel.isLogin()) {
            return
        }
        AppModel.babyInfo(order_id)
            .subscribe({
                // A has_baby of zero or less hides the section even if baby_data has entries.
                if (it.has_baby > 0) {
                    updateBaby(it.baby_data)
                } else {
                    mvpView.hideBaby()
                }
            }, ::errorAction)
            .bindTo(mvpView.sub)
    }

    private fun updateBaby(data: List<BabyInfoResponse.BabyData>) {
        mvpView.showBaby(data)
    }
}
