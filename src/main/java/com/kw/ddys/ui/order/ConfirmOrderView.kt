/*
 * Callbacks the presenter invokes with the address, price, schedule, service days and unpaid-order
 * notice, and with the new order id on completion.
 */
package com.kw.ddys.ui.order

import com.garravio.base.ui.base.MVP
import com.kw.ddys.data.dto.AddressDefaultResponse
import com.kw.ddys.data.dto.OrderPriceResponse
import com.kw.ddys.data.dto.YuesaoScheduleResponse

interface ConfirmOrderView : MVP.View {
    fun loadAddress(item: AddressDefaultResponse)
    fun orderPrice(res: OrderPriceResponse)
    fun complete(id: Long)
    fun updateServiceDay(res: List<Int>)
    fun orderUnPay()
    fun loadSchedule(list: List<YuesaoScheduleResponse.Schedule>)
}
