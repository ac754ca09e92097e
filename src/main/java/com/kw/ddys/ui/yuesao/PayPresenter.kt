/*
 * Loads pay info for the order id in the arguments and starts payments. init fetches that info,
 * may look up an active coupon, then shows the order. payStart and payGoods pass charge data to
 * the view along with the pay type. Each call shows loading, sends errors to errorAction and binds
 * to mvpView.sub.
 */
package com.kw.ddys.ui.yuesao

import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.model.AppModel
import io.reactivex.Observable

class PayPresenter : BasePresenter<PayView>() {
    val id: Long by lazy { arguments!!.getLong("id") }

    override fun init() {
        val disposable = AppModel.orderPayInfo(id)
                .flatMap { item ->
                    if (item.product != null) {
                        val couponMoney = item.order.coupon_momey
                        // A coupon is looked up only when a product exists and the coupon money is
                        // null or zero. Otherwise the item passes through unchanged.
                        if (couponMoney == null || couponMoney.isZero()) {
                            val gid = item.product!!.group_id
                            AppModel.couponActive(id).map {
                                // Keeps the matching coupon with the largest money (10 and 20
                                // gives 20) and sends it to the view. It returns the original
                                // item, so showOrder still runs.
                                it.data.filter { gid in it.coupon_service_group }.maxByOrNull { it.money }?.let { mvpView.couponActive(it) }
                                item
                            }
                        } else Observable.just(item)
                    } else Observable.just(item)
                }
                .compose(loadingTransformer(this))
                .subscribe({
                    mvpView.showOrder(it)
                }, ::errorAction)
        disposable bindTo mvpView.sub
    }


    fun payStart(type: Int, channel: String, extPay: Int, couponId: Long?, charge_type: Int, appId: String, corp_id: String) {
        val disposable = AppModel.orderPayStart(id, type, channel, extPay, couponId, charge_type, appId, corp_id).compose(loadingTransformer(this)).subscribe({
            mvpView.payInfo(it.charge_wx, type)
        }, ::errorAction)
        disposable bindTo mvpView.sub
    }

    fun payGoods(type: Int, channel: String) {
        val disposable = AppModel.orderPayGoods(id, channel).compose(loadingTransformer(this))
                .subscribe({
                    mvpView.payInfo(it.charge_wx, type)
                }, ::errorAction)
        disposable bindTo mvpView.sub
    }
}
