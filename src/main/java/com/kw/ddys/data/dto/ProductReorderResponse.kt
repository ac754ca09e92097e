/*
 * Response listing service group items, each with two Money prices and an integer level.
 */
package com.kw.ddys.data.dto

import java.io.Serializable
import org.joda.money.Money

class ProductReorderResponse : BaseResponse() {
    class Item(
            val id: Long,
            val group_id: Long,
            val one_price: Money,
            val two_price:Money,
            val level_id:Int):Serializable

    /**
     * Starts as an empty list rather than null.
     */
    val service_group: List<Item> = emptyList()
}
