/*
 * Gathers the data for an order-confirmation screen and submits the order through AppModel,
 * pushing each result into ConfirmOrderView. init starts independent requests for service days,
 * any unpaid order, the last address and the schedule, plus a first price quote. sub saves the
 * address, then confirms the order with the returned address id. Every subscription is bound to
 * mvpView.sub.
 */
package com.kw.ddys.ui.order

import com.garravio.base.instance.StartRequestManager
import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.model.AppModel
import java.util.Date

class ConfirmOrderPresenter : BasePresenter<ConfirmOrderView>() {

    /**
     * arguments!! throws if the presenter has no arguments; lazy reads the value once, on first
     * access.
     */
    private val id by lazy { arguments!!.getLong("id") }
    /**
     * Falls back to 26 days when the "day" argument is absent.
     */
    private val day by lazy { arguments!!.getInt("day", 26) }

    override fun init() {
        StartRequestManager.getIStartRequest(mvpView.sub).getYueSaoOnWork { mvpView.updateServiceDay(it.service_day) }

        AppModel.orderCheckUnPay(1).subscribe({
            if (it.order_unpay > 0) {
                mvpView.orderUnPay()
            }
        }, ::errorAction).bindTo(mvpView.sub)

        //地址
        AppModel.addressLast().subscribe({ mvpView.loadAddress(it) }, ::errorAction).bindTo(mvpView.sub)

        //档期
        AppModel.yuesaoSchedule(id).subscribe({ mvpView.loadSchedule(it.schedule) }, ::errorAction).bindTo(mvpView.sub)

        // The first quote always uses a count of 1 with the argument day count.
        orderPrice(1, day)
    }

    fun orderPrice(num: Int, day: Int) {
        AppModel.orderPrice(num, day.toDouble(), id, null, null)
            .compose(loadingTransformer(this@ConfirmOrderPresenter))
            .subscribe({ mvpView.orderPrice(it) }, ::errorAction)
            .bindTo(mvpView.sub)
    }

    fun sub(nickName: String, mobile: String, address: String, provice: Int, city: Int, town: Int, date: Date, num: Int, day: Int, couponId: Long?, remark: String) {
        AppModel.addAddress(nickName, mobile, address, provice, city, town)
            .flatMap {
                AppModel.confirmOrder(it.id, id, null, date, day.toDouble(), num, remark, couponId, null)
            }
            .compose(loadingTransformer(this@ConfirmOrderPresenter))
            .subscribe({ mvpView.complete(it.id) }, ::errorAction)
            .bindTo(mvpView.sub)
    }
}
