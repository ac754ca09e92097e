/*
 * Paged coupon list whose entry class is open so other responses can extend it.
 */
package com.kw.ddys.data.dto

import java.io.Serializable
import java.util.Date
import org.joda.money.Money

/**
 * 优惠券列表的返回数据
 */
class CouponListResponse : PageResponse() {
    val data: List<Item> = emptyList()

    /**
     * CouponActiveResponse.Item subclasses this and fills status from its own type argument.
     */
    open class Item (
        val id: Long,
        val end_time: Date,
        val money: Money,
        val coupon_info: Info,
        val status: Int
    ) : Serializable
    
    class Info(
        val title: String,
        val notes: String
    ) : Serializable
}
