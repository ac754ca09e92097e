/*
 * Paged reply whose data list defaults to empty; each item holds a Joda Money money_topay, a
 * month_number string, and the create_at and pay_at dates.
 */
package com.kw.ddys.data.dto

import java.io.Serializable
import java.util.Date

import org.joda.money.Money

class WageListResponse : PageResponse() {
    val data: List<Item> = emptyList()

    class Item(
        val id: Long,
        val money_topay: Money,
        val create_at: Date,
        val month_number: String,
        val pay_at: Date
    ) : Serializable {
    }
}
