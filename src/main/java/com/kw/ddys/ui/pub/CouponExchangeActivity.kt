/*
 * Hosts CouponExchangeFragment as its single fragment inside the coupon exchange layout.
 */
package com.kw.ddys.ui.pub

import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.R

class CouponExchangeActivity : SingleFragmentActivity() {
    override fun layoutResID(): Int = R.layout.activity_coupon_exchange

    override fun getOptions(): Option {
        return Option(cls = CouponExchangeFragment::class.java)
    }
}
