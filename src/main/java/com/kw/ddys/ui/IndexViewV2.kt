/*
 * Callbacks a home-screen presenter invokes to redraw its list and flag unpaid orders.
 */
package com.kw.ddys.ui

import com.garravio.base.ui.base.MVP
import com.kw.ddys.data.dto.YuesaoHomeResponse

interface IndexViewV2 : MVP.View {
    fun show()
    fun orderUnPay()
    fun updatePredictDay()
    fun updateBaby(yunQiZhuShou: YuesaoHomeResponse.YunQiZhuShou?)
}
