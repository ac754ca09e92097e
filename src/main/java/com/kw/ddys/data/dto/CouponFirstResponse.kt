/*
 * Carries first-order coupons as plain coupon list items, empty by default.
 */
package com.kw.ddys.data.dto

/**
 * 首单优惠的返回数据
 */
class CouponFirstResponse : BaseResponse() {
    val coupon_first: List<CouponListResponse.Item> = emptyList()
}
