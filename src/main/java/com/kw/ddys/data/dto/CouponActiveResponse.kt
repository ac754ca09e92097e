/*
 * Each activated coupon reuses the coupon list entry and adds a coupon_service_group array of
 * longs.
 */
package com.kw.ddys.data.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date
import org.joda.money.Money

/**
 * 激活优惠券的返回数据，列表在 "CouponUserActive" 字段中
 */
class CouponActiveResponse : BaseResponse() {
    @SerializedName("CouponUserActive")
    val data: List<Item> = emptyList()

    /**
     * type is only a constructor parameter passed to the parent's status, so callers read it as
     * status.
     */
    class Item (
        id: Long,
        end_time: Date,
        money: Money,
        coupon_info: CouponListResponse.Info,
        type: Int,
        val coupon_service_group: LongArray
    ) : CouponListResponse.Item(id, end_time, money, coupon_info, type), Serializable
}
