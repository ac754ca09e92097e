/*
 * Price quote response built on PageResponse, with optional corp info, one priced item and a
 * coupon list.
 */
package com.kw.ddys.data.dto

import java.io.Serializable
import java.util.Date

import org.joda.money.Money

class OrderPriceResponse: PageResponse() {
    /**
     * Starts as null and can only be assigned inside this class.
     */
    var corp_info: YueSaoListResponse.CropInfo? = null
        private set
    /**
     * Reading this before it is set throws, unlike coupon, which falls back to an empty list.
     */
    lateinit var order_price:Item
    val coupon: List<Coupon>  =emptyList()


    /**
     * The sum and price_corp amounts are Joda Money, while the day counts are Doubles.
     */
    class Item(val id: Long,
               val group_id: Long,
               val name:String,
               val service_days: Double,
               val level_id: Int,
               val sum: Money,
               val price_days: Double,
               val price_corp: Money): Serializable

    class Coupon(val id: Long, val start_time :Date, val end_time :Date, val money: Money): Serializable
}
