/*
 * Drives the short-order confirmation screen. It loads the last saved address on init, fetches a
 * price quote on demand, and submits an order by saving the entered address first. Results go back
 * to the view, errors go to errorAction, and each subscription is bound to mvpView.sub.
 */
package com.kw.ddys.ui.order

import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.model.AppModel
import java.util.Date

class ConfirmShortOrderPresenter : BasePresenter<ConfirmShortOrderView>() {
    override fun init() {
        AppModel
            .addressLast()
            .subscribe({
                mvpView.loadAddress(it)
            }, ::errorAction)
            .bindTo(mvpView.sub)
    }

    fun orderPrice(num: Int, level: Int, day: Double) {
        AppModel
            .orderPrice(num, day, yueSaoId = null, level = level, referId = null)
            .compose(loadingTransformer())
            .subscribe({
                mvpView.orderPrice(it)
            }, ::errorAction)
            .bindTo(mvpView.sub)
    }

    fun sub(
        nickName: String, mobile: String,
        address: String,
        provice: Int, city: Int, town: Int,
        date: Date, num: Int, level: Int,
        day: Double, couponId: Long?, remark: String
    ) {
        AppModel
            .addAddress(nickName, mobile, address, provice, city, town)
            .flatMap {
                AppModel.confirmOrder(addressId = it.id, yuesaoId = null, level = level, date = date, day = day, num = num, remark = remark, couponId = couponId, referId = null)
            }
            .compose(loadingTransformer())
            .subscribe({
                mvpView.complete(it.id)
            }, ::errorAction)
            .bindTo(mvpView.sub)
    }
}
