/*
 * Callbacks a presenter uses to show or hide an order's babies.
 */
package com.kw.ddys.ui.order

import com.kw.ddys.data.dto.BabyInfoResponse

interface OrderDetailBabyView : OrderDetailView {

    fun hideBaby()

    fun showBaby(babyData: List<BabyInfoResponse.BabyData>)

}
