/*
 * Callbacks the presenter calls with each result: an unpaid-order notice, the last address, the
 * schedule, a price quote, and the new order's id.
 */
package com.kw.ddys.ui.order

import com.garravio.base.ui.base.MVP
import com.kw.ddys.data.dto.AddressDefaultResponse
import com.kw.ddys.data.dto.OrderPriceYuYingResponse
import com.kw.ddys.data.dto.YuesaoScheduleResponse

interface ConfirmOrderYuYingView : MVP.View {
    fun orderUnPay()
    fun loadAddress(item: AddressDefaultResponse)
    fun loadSchedule(list: List<YuesaoScheduleResponse.Schedule>)
    fun orderPrice(res: OrderPriceYuYingResponse)
    fun complete(id: Long)
}
