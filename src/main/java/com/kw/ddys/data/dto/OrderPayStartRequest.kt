/*
 * Request body tagged with API code OrderPayStart that carries the order, user, channel and
 * payment options for starting a payment; coupon_id_user is the only nullable field.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("OrderPayStart")
class OrderPayStartRequest(
    val order_id: Long,
    val user_id: Long,
    val type: Int,
    val channel: String,
    val extra_pay: Int,
    val coupon_id_user: Long?,
    val charge_type: Int,
    val app_id: String,
    val corp_id: String
) : BaseRequest() {
    /**
     * String constants meant as values for the channel field.
     */
    companion object {
        val CHANNEL_WEIXIN = "wx"
        val CHANNEL_ALIPAY = "alipay"
        val CHANNEL_UPACP = "cmb_wallet"
    }
}
