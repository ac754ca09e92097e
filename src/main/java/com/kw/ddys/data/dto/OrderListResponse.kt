/*
 * Holds one page of orders, each Order bundling caregiver, product, optional extra charges and
 * order details. Every nested class is Serializable, and amounts use Joda-Money, so whole Order
 * objects can be passed through Java serialization.
 */
package com.kw.ddys.data.dto

import org.joda.money.Money
import java.io.Serializable
import java.util.Date

class OrderListResponse : PageResponse() {
    /**
     * Starts as an empty list rather than null when nothing is assigned.
     */
    val data: List<Order> = emptyList()

    /**
     * Only charge_extra is nullable; the other three parts must always be present.
     */
    class Order(
        val info_caregiver: YueSao,
        val info_product: Product,
        val charge_extra: Free?,
        val info_order: Info
    ) : Serializable

    class YueSao(
        val id: Long,
        val name: String,
        val phone: String,
        val level: Int,
        val care_type: String,
        val is_credit: Int,
        val icon: String
    ) : Serializable

    class Product(
        /**
         * 名称
         */
        val name: String,
        val group_id:Long
    ) : Serializable

    /**
     * coupon_momey is nullable, unlike total_money and pay_money; contact defaults to an empty
     * string.
     */
    class Info(
        val id: Long,
        val num: Int,
        val attribute: String,

        /**
         * 订单状态
         */
        val status: Int,

        /**
         * 服务项目
         */
        val service_item: Int,

        /**
         * 订单处理状态
         */
        val process: Int,

        val create_at: Date,

        /**
         * 预产期
         */
        val schedule_date: Date,

        val title: String,

        val total_money: Money,

        val coupon_momey: Money?,

        val pay_money: Money,
        val commissionpaystatus: Int,
        val contact: String = "",
        val order_no: String
    ) : Serializable

    /**
     * Wraps the extra-charge entries in a single data list.
     */
    class Free(
        val data: List<FreeDetail>
    ) : Serializable

    class FreeDetail(
        val id: Long,
        val title: String,
        val desc: String,
        val total_money: Money,
        val status: Int
    ) : Serializable
}
