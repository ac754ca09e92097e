/*
 * View contract for the pay screen: shows order pay info, receives charge data with the pay type,
 * and shows an active coupon.
 */
package com.kw.ddys.ui.yuesao

import com.garravio.base.ui.base.MVP
import com.kw.ddys.data.dto.CouponActiveResponse
import com.kw.ddys.data.dto.OrderPayInfoResponse
import com.kw.ddys.data.dto.OrderPayStartResponse

interface PayView : MVP.View {
    fun showOrder(item: OrderPayInfoResponse)
    fun payInfo(chargeWx: OrderPayStartResponse.PayData, payType: Int)
    fun couponActive(item: CouponActiveResponse.Item)
}
