/*
 * Order detail result whose properties are filled from the JSON keys info_order, caregiver_server,
 * info_caregiver and order_plan under different Kotlin names. The lateinit properties hold the
 * order, its service periods, the assigned yuesao and the payment plan, and reading one before it
 * is set throws. Money amounts use joda-money Money.
 */
package com.kw.ddys.data.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date
import org.joda.money.Money

class OrderDetailResponse : BaseResponse() {
    @SerializedName("info_order")
    lateinit var order: Info

    /**
     * This is a list, so one order can carry several service periods.
     */
    @SerializedName("caregiver_server")
    lateinit var service: List<Service>
    @SerializedName("info_caregiver")
    lateinit var yuesao: YueSao
 /**
  * Reuses OrderListResponse.Free for extra charges; it stays null when absent, and only this class
  * can assign it.
  */
 var charge_extra: OrderListResponse.Free? = null
        private set
    @SerializedName("order_plan")
    lateinit var plan: List<Plan>

    class Product(val name: String) : Serializable

    class YueSao(
        val id: Long,
        val name: String,
        val level: Int,
        val care_type: String,
        val is_credit: Int,
        val icon: String
    ) : Serializable

    /**
     * Each service entry nests its own YueSao under info_caregiver, separate from the top-level
     * yuesao.
     */
    class Service(
        val caregiver_id: Long,
        val service_start: Date,
        val service_end: Date,
        @SerializedName("info_caregiver")
        val yuesao: YueSao
    ) : Serializable

    // order
    class Info(
        val id: Long,
        val citycode: Long,
        val title: String,
        val order_no: String,// 订单编号
        val process: Int,// 订单自身状态
        val status: Int,// 进度状态
        val service_item: Int,
        val create_at: Date,
        val schedule_date: Date,
        val service_start: Date?,
        val service_end: Date?,
        val total_money: Money,
        val coupon_momey: Money?,
        val pay_money: Money,
        val phone: String,
        val username: String,
        val address: String,
        val product_days: Double,
        val num: Int,
        val province: Int,
        val city: Int,
        val area: Int,
        val caregiver_id: Long,
        val remark: String,
        val attribute: String,
        val commissionpaystatus: Int,// 该单的佣金的核算状态
        val contact: String = ""
    ) : Serializable

    // order_plan  实际付款方式
    class Plan(
        val money_topay: Money, // 需付多少
        val pay_item: Int,
        val status: Int
    ) : Serializable
}
