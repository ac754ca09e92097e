/*
 * Response listing products with two Joda-Money prices and an Int level_id each.
 */
package com.kw.ddys.data.dto

import org.joda.money.Money
import java.io.Serializable

class ConfigProductResponse : BaseResponse() {
    val products: List<Item> = listOf()

    /**
     * Money keeps each amount together with its currency.
     */
    class Item(val one_price: Money,
               val two_price: Money,
               val level_id: Int)
        : Serializable
}
