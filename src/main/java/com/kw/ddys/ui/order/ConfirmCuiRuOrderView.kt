/*
 * Callbacks the confirm-order presenter drives: loaded address and goods attributes, a computed
 * price, and the created order's id.
 */
package com.kw.ddys.ui.order

import com.garravio.base.ui.base.MVP
import com.kw.ddys.data.dto.AddressDefaultResponse
import com.kw.ddys.data.dto.OrderPriceCuiRuResponse
import com.kw.ddys.data.dto.ServiceGoodsInfoResponse

interface ConfirmCuiRuOrderView : MVP.View {

    fun loadAttribute(item: ServiceGoodsInfoResponse)

    fun loadAddress(item: AddressDefaultResponse)

    fun complete(id: Long)

    fun orderPrice(res: OrderPriceCuiRuResponse)

    fun orderUnPay()
}
