/*
 * Loads three things in parallel: the unpaid-order check, the reorder configuration and an
 * existing order's detail. It then either tells the view about an unpaid order or fills a reorder
 * screen with the first service day and the old order. The loaded detail is kept and reused by
 * orderPrice and sub. sub first saves the old order's address, then confirms a new order using the
 * returned address id.
 */
package com.kw.ddys.ui.order

import com.dalmezo.util.PreferenceUtil
import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.dto.ConfigReorderResponse
import com.kw.ddys.data.dto.OrderCheckUnPayResponse
import com.kw.ddys.data.dto.OrderDetailResponse
import com.kw.ddys.data.model.AppModel
import io.reactivex.Observable
import java.util.Date

class AddOrderPresenter : BasePresenter<AddOrderView>() {
    /**
     * Set only in init's success callback, so calling orderPrice or sub before that load succeeds
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var detail: OrderDetailResponse

    override fun init() {
        // zip emits only when all three requests have emitted; if any of them fails, errorAction
        // runs and the view gets none of the callbacks.
        Observable.zip(mutableListOf(
                AppModel.orderCheckUnPay(1),
                AppModel.configReorder(),
                AppModel.orderDetail(arguments!!.getLong("id"))
        )) {
            arrayOf(it[0], it[1], it[2])
        }.compose(loadingTransformer()).subscribe({
            val unPay = it[0] as OrderCheckUnPayResponse
            val reorder = it[1] as ConfigReorderResponse
            val orderDetail = it[2] as OrderDetailResponse
            detail = orderDetail
            mvpView.updateServiceDay(reorder.service_days)
            // Saves the service days list under this key whatever the unpaid result is.
            PreferenceUtil.setList("ConfigReorderResponse222", reorder.service_days)
            // Any positive unpaid count takes this branch and skips the prefill, so orderDetail is
            // never shown.
            if (unPay.order_unpay > 0) {
                mvpView.orderUnPay()
            } else {
                // first() throws NoSuchElementException if service_days is empty.
                mvpView.firstItemDay(reorder.service_days.first().toDouble())
                mvpView.orderDetail(orderDetail)
            }
        }, ::errorAction).bindTo(mvpView.sub)
    }

    fun orderPrice(day: Double) {
        AppModel.orderPrice(detail.order.num, day, detail.yuesao.id, null, detail.order.id)
                .compose(loadingTransformer())
                .subscribe({
                    mvpView.orderPrice(it)
                }, ::errorAction)
                .bindTo(mvpView.sub)
    }

    fun sub(date: Date, day: Double, couponId: Long?, remark: String) {
        with(detail.order) {
            AppModel.addAddress(username, phone, address, province, city, area)
                    .flatMap {
                        // it.id is the id of the address just created; the old order's id goes in
                        // the last argument.
                        AppModel.confirmOrder(it.id, detail.yuesao.id, null, date, day, num, remark, couponId, id)
                    }
                    .compose(loadingTransformer())
                    .subscribe({
                        mvpView.complete(it.id)
                    }, ::errorAction)
                    .bindTo(mvpView.sub)
        }
    }

}
