/*
 * Holds the payment details for one order, reusing OrderListResponse's Free, YueSao and Product
 * classes for extra charges, caregiver and product. Gson's SerializedName maps the JSON keys
 * info_order, info_caregiver and info_product onto properties with different names. order,
 * plan_list and yuesao are lateinit, so reading any of them before it is set throws.
 */
package com.kw.ddys.data.dto

import com.google.gson.annotations.SerializedName
import org.joda.money.Money
import java.io.Serializable
import java.util.Date

class OrderPayInfoResponse : BaseResponse() {
    /**
     * Stays null until it is set, and the private setter makes it read-only outside this class.
     */
    var charge_extra: OrderListResponse.Free? = null
        private set
    @SerializedName("info_order")
    lateinit var order: Info
    /**
     * Reads 0.0 when no value has been assigned.
     */
    var pay_limit: Double = 0.0
        private set
    lateinit var plan_list: OrderPlan

    @SerializedName("info_caregiver")
    lateinit var yuesao: OrderListResponse.YueSao

    @SerializedName("info_product")
    var product: OrderListResponse.Product? = null
        private set


    /**
     * A separate class from OrderListResponse.Info, with added fields such as charge_fee,
     * charge_insurance and product_price.
     */
    class Info(
        val id: Long,

        /**
         * 推荐人ID
         */
        val refer_id: Long,

        /**
         * 标题
         */
        val title: String,

        /**
         * 订单处理状态
         */
        val process: Int,

        /**
         * 状态
         */
        val status: Int,

        /**
         * 支付方式
         */
        val pay_type: Int,

        /**
         * 产品ID
         */
        val product_id: Long,

        /**
         * 月嫂ID
         */
        val caregiver_id: Long,

        /**
         * 产品天数
         */
        val product_days: Double,

        /**
         * 创建时间
         */
        val create_at: Date,

        /**
         * 订单总金额
         */
        val total_money: Money,

        /**
         * 支付金额-订单待支付金额
         */
        val pay_money: Money,

        /**
         * 服务费
         */
        val charge_fee: Money,

        /**
         * 保险费
         */
        val charge_insurance: Money,

        /**
         * 优惠券金额
         */
        val coupon_momey: Money?,

        /**
         * 产品价格
         */
        val product_price: Money,

        val corp_id: String
    ) : Serializable

    /**
     * Splits plan items into unpaid and paid lists, each empty by default.
     */
    class OrderPlan(
            val no_paid:List<PlanListItem> = emptyList(),
            val has_paid:List<PlanListItem> = emptyList()) : Serializable {
    }

    /**
     * status defaults to 0, and coupon_momey here is non-null, unlike in Info.
     */
    class PlanListItem(val id:Long, val money_topay:Money, val pay_item:Int, val status:Int=0, val coupon_momey:Money) : Serializable
}
