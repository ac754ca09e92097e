/*
 * Contract the presenter uses to hand order status records to its screen.
 */
package com.kw.ddys.ui.order

import com.garravio.base.ui.base.MVP
import com.kw.ddys.data.dto.OrderWaterResponse

interface OrderWaterView : MVP.View {

  fun showOrderStatus(list: MutableList<OrderWaterResponse.Status>)

}
