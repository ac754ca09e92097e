/*
 * Loads the data needed to confirm an order for the "id" argument, then submits it. init starts
 * separate requests for unpaid orders, the last address, the schedule and a first price, and each
 * one passes its result to the view. Every subscription is bound to the view's sub, and errors go
 * to errorAction.
 */
package com.kw.ddys.ui.order

import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.model.AppModel
import java.util.Date

class ConfirmOrderYuYingPresenter : BasePresenter<ConfirmOrderYuYingView>() {

    /**
     * Read once, on first use in init; arguments!! throws if no arguments were set by then.
     */
    private val id: Long by lazy {
        arguments!!.getLong("id")
    }

    override fun init() {
        AppModel
            .orderCheckUnPay(3)
            .subscribe({
                // The view is told only when the unpaid count is above zero.
                if (it.order_unpay > 0) {
                    mvpView.orderUnPay()
                }
            }, ::errorAction)
            .bindTo(mvpView.sub)

        AppModel
            .addressLast()
            .subscribe({
                mvpView.loadAddress(it)
            }, ::errorAction)
            .bindTo(mvpView.sub)

        AppModel
            .yuYingSchedule(id)
            .subscribe({
                mvpView.loadSchedule(it.schedule)
            }, ::errorAction)
            .bindTo(mvpView.sub)

        // The first quote uses one unit, 365 days and the current date.
        orderPrice(1, 365, Date())
    }

    fun orderPrice(num: Int, day: Int, date: Date) {
        AppModel
            .orderPriceYuYing(num, day.toDouble(), id, date)
            .compose(loadingTransformer())
            .subscribe({
                mvpView.orderPrice(it)
            }, ::errorAction)
            .bindTo(mvpView.sub)
    }

    fun sub(nickName: String, mobile: String, address: String, provice: Int, city: Int, town: Int,
            date: Date, num: Int, day: Int, couponId: Long?, remark: String) {
        // The address is saved first, and its returned id is used by the order request, so a
        // failed save means the order is never confirmed.
        AppModel
            .addAddress(nickName, mobile, address, provice, city, town)
            .flatMap { address ->
                AppModel.confirmOrderYuYing(address.id, id, date, day.toDouble(), num, remark, couponId) }
            .compose(loadingTransformer())
            .subscribe({
                mvpView.complete(it.id)
            }, ::errorAction)
            .bindTo(mvpView.sub)
    }
}
