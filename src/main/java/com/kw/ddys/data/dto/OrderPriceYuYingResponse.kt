/*
 * Price quote response on PageResponse that holds one lateinit priced item, which throws if read
 * unset, and a coupon list that defaults to empty.
 */
package com.kw.ddys.data.dto

import java.io.Serializable
import java.util.Date

import org.joda.money.Money

class OrderPriceYuYingResponse : PageResponse() {
    lateinit var order_price: Item
    val coupon: List<Coupon>  =emptyList()


    /**
     * The amount fields one_price, two_price, sum, charge_fee and charge_insurance are Joda Money
     * values, while service_days and price_days are Doubles.
     */
    class Item(val id: Long,
               val group_id: Long,
               val name: String,
               val service_days: Double,
               val level_id: Int,
               val one_price:Money,
               val two_price:Money,
               val sum: Money,
               val charge_fee:Money,
               val charge_insurance:Money,
               val price_days: Double): Serializable

    class Coupon(val id: Long, val start_time :Date, val end_time :Date, val money: Money): Serializable

}
