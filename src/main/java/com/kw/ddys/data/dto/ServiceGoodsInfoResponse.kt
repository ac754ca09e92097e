/*
 * Holds one service goods detail reply: id and text fields, an order_price record with a Joda
 * Money total and attr_ids string, and attribute groups whose value items carry an is_check flag
 * defaulting to 0.
 */
package com.kw.ddys.data.dto

import java.io.Serializable

import org.joda.money.Money

class ServiceGoodsInfoResponse : BaseResponse() {
    val id: Long = 0
    val rename: String = ""
    val desp: String = ""

    /**
     * This is lateinit, so reading it before it is assigned throws
     * UninitializedPropertyAccessException instead of returning a default.
     */
    lateinit var order_price: OrderPrice

    val remark: String = ""
    val attribute: List<Item> = emptyList()   //附加属性

    class Item(
        val attribute_id: Long,
        val name: String,
        val values: List<ValueItem>
    ) : Serializable {
    }
    class ValueItem(
        val label: String,
        val attr_id: Long,
        val is_check: Int = 0
    ) : Serializable {
    }

    class OrderPrice(
        val total_money: Money,
        val name: String = "",
        val attr_ids: String
    ) : Serializable {
    }
}
