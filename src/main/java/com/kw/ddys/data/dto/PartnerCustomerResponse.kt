/*
 * One page of customer rows, each with id, phone, username, creation date and order total.
 */
package com.kw.ddys.data.dto

import java.io.Serializable
import java.util.Date

class PartnerCustomerResponse: PageResponse() {
    class Item(
            val id: Long,
            val phone: String,
            val username: String,
            val create_at: Date,
            val total_order: Int
    ) : Serializable

    /**
     * Starts as an empty list rather than null.
     */
    val data:List<Item> = emptyList()
}
