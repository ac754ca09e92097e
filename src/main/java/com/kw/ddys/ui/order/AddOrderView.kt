/*
 * Callbacks that AddOrderPresenter uses to push service days, the unpaid notice, order detail,
 * price and the new order id.
 */
package com.kw.ddys.ui.order

import com.garravio.base.ui.base.MVP
import com.kw.ddys.data.dto.OrderDetailResponse
import com.kw.ddys.data.dto.OrderPriceResponse

interface AddOrderView : MVP.View {

    fun complete(id: Long)
    fun firstItemDay(item: Double)
    fun updateServiceDay(res: List<Double>)
    fun orderUnPay()
    fun orderDetail(detail: OrderDetailResponse)
    fun orderPrice(res: OrderPriceResponse)
}
