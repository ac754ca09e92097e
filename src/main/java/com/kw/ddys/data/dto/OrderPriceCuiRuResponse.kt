/*
 * Price response whose amounts are Joda Money values.
 */
package com.kw.ddys.data.dto

import java.io.Serializable
import java.util.Date

import org.joda.money.Money

class OrderPriceCuiRuResponse: BaseResponse() {
    /**
     * order_price is lateinit and throws if read before it is set, while coupon defaults to an
     * empty list when absent.
     */
    lateinit var order_price: Item
    val coupon: List<Coupon> = emptyList()

    class Item(val name: String, val total_money: Money): Serializable

    class Coupon(val id: Long, val start_time: Date, val end_time: Date, val money: Money): Serializable
}
