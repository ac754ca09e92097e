/*
 * Callbacks the presenter uses to hand the loaded address, the price quote and the created order
 * id back to the screen.
 */
package com.kw.ddys.ui.order

import com.garravio.base.ui.base.MVP
import com.kw.ddys.data.dto.AddressDefaultResponse
import com.kw.ddys.data.dto.OrderPriceResponse

interface ConfirmShortOrderView : MVP.View {
    fun loadAddress(item: AddressDefaultResponse)
    fun orderPrice(res: OrderPriceResponse)
    fun orderUnPay()
    fun complete(id: Long)
}
