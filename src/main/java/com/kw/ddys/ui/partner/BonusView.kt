/*
 * Extends the base MVP view with the callback that fills the bonus summary from paid and pending
 * amounts.
 */
package com.kw.ddys.ui.partner

import com.garravio.base.ui.base.MVP
import org.joda.money.Money

interface BonusView : MVP.View {
    fun updateOrderData(has_paid: Money, wait_paid: Money)
}
