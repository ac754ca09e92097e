/*
 * Contract for a view that receives order details, then shows itself.
 */
package com.kw.ddys.ui.order

import com.garravio.base.ui.base.MVP
import com.kw.ddys.data.dto.OrderDetailResponse

interface OrderDetailView : MVP.View {
    fun showOrder(item: OrderDetailResponse)
    fun show()
}
