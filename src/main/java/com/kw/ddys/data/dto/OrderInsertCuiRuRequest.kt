/*
 * Carries the fields for one insert request, tagged with ApiCode "OrderInsertGoods";
 * coupon_id_user is its only nullable field, so a request can be sent without a coupon.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode
import java.util.Date

@ApiCode("OrderInsertGoods")
class OrderInsertCuiRuRequest(
    /**
     * 用户ID
     */
    val user_id: Long,

    /**
     * 商品ID
     */
    val goods_id: Long,

    /**
     * 商品属性
     */
    val attr_ids: String,

    /**
     * 地址ID
     */
    val address_id: Long,

    /**
     * 备注
     */
    val remark: String,

    /**
     * 用户优惠券ID
     */
    val coupon_id_user: Long?,

    /**
     * 预约时间
     */
    val predict_day: Date

) : BaseRequest()
