/*
 * Loads and submits the confirm-order screen. init fetches the last address and the goods info for
 * the "rename" argument together, then passes each to the view. orderPrice asks for a price for
 * the chosen attributes. sub saves the address, then places the order with the saved address id.
 * Each request shows loading, sends errors to errorAction and is bound to mvpView.sub.
 */
package com.kw.ddys.ui.order

import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.dto.AddressDefaultResponse
import com.kw.ddys.data.dto.ServiceGoodsInfoResponse
import com.kw.ddys.data.model.AppModel
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import timber.log.Timber
import java.util.Date

class ConfirmCuiRuOrderPresenter : BasePresenter<ConfirmCuiRuOrderView>() {

    override fun init() {

        // zip emits once both sources have emitted. The array keeps address first and goods
        // second, and the casts below depend on that order.
        Observable.zip(
            AppModel.addressLast().let {
                mutableListOf(
                    it,
                    AppModel.serviceGoodsInfo(
                        try {
                            // If arguments or the "rename" value is missing, the exception is
                            // logged and an empty string is requested instead, so init still
                            // continues.
                            arguments!!.getString("rename")!!
                        } catch (e: Exception) {
                            Timber.e(e, "")
                            ""
                        }
                    )
                )
            },
            Function<Array<Any>, Array<Any>> { (address, goods) -> arrayOf(address, goods) })
            .compose(loadingTransformer())
            .subscribe(Consumer {
                mvpView.loadAddress(it[0] as AddressDefaultResponse)
                mvpView.loadAttribute(it[1] as ServiceGoodsInfoResponse)
            }, ::errorAction)
            .bindTo(mvpView.sub)

    }

    fun orderPrice(goods_id: Long, attr_ids: String) {

        // A goods id of zero or less skips the request, so the view gets no price.
        if (goods_id > 0) {
            AppModel.orderPriceCuiRu(goods_id, attr_ids)
                .compose(loadingTransformer())
                .subscribe(Consumer {
                    mvpView.orderPrice(it)
                }, ::errorAction)
                .bindTo(mvpView.sub)
        }
    }

    fun sub(
        nickName: String, mobile: String,
        address: String,
        provice: Int,
        city: Int,
        town: Int,
        goods_id: Long,
        attr_ids: String,
        remark: String,
        coupon: Long?,
        date: Date
    ) {
        // flatMap waits for the saved address and uses its id; if saving fails, no order call is
        // made.
        AppModel.addAddress(nickName, mobile, address, provice, city, town)
            .flatMap { AppModel.confirmOrderCuiRu(goods_id, attr_ids, it.id, remark, coupon, date) }
            .compose(loadingTransformer())
            .subscribe(Consumer {
                mvpView.complete(it.id)
            }, ::errorAction)
            .bindTo(mvpView.sub)
    }

}
