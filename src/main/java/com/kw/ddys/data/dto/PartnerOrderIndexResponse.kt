/*
 * One page of order rows, plus paid and still-unpaid totals held as Joda Money amounts for the
 * whole response.
 */
package com.kw.ddys.data.dto

import java.io.Serializable
import java.util.Date
import org.joda.money.Money

class PartnerOrderIndexResponse(
        val has_paid: Money,
        val wait_paid: Money
) : PageResponse() {
    /**
     * Each row keeps both a total amount and a separate money amount, next to an integer status.
     */
    class Item(
            val id: Long,
            val order_no: String,
            val phone: String,
            val username: String,
            val create_at: Date,
            val title: String,
            val total_money: Money,
            val money: Money,
            val status: Int
    ) : Serializable

    /**
     * Starts as an empty list rather than null.
     */
    val data: List<Item> = emptyList()
}
