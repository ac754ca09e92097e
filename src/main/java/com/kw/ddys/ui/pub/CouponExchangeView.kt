/*
 * Callback the presenter uses to tell the screen that a coupon exchange succeeded.
 */
package com.kw.ddys.ui.pub

import com.garravio.base.ui.base.MVP

interface CouponExchangeView : MVP.View{
    fun complete()
}
