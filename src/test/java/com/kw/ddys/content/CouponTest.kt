/*
 * Tests the coupon screens: the tabbed list of a new user, the rules web page, exchanging a code,
 * and the exchange screen's refusals. The list starts a BridgeActivity, which starts the exchange
 * screen for a result. So the test builds the bridge itself, opens the activity it started, and
 * hands RESULT_OK back with receiveResult before checking that the list shows the new coupon.
 */
package com.kw.ddys.content

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.dalmezo.ui.BridgeActivity
import com.kw.ddys.R
import com.kw.ddys.ui.WebActivity
import com.kw.ddys.ui.pub.CouponExchangeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Coupons from tab "我的" (lists, exchange by code, rules page). */
class CouponTest : ContentBase() {

    private fun openCoupons(): Activity {
        loginAs("13800000123")  // a new user: the first-login coupon only
        val index = launch()
        click(index, "我的")
        click(index, "我的优惠券")
        return next(index)
    }

    @Test
    fun couponsListedExchangedByCodeAndRulesOpen() {
        val coupons = openCoupons()
        waitText(coupons, "新人礼券")
        // Checks the 未使用 tab label.
        assertTrue(texts(coupons).contains("未使用"))

        click(coupons, "优惠券使用规则")
        // Only the started intent's target is checked; the web page itself is not opened.
        val rule = shadowOf(coupons).nextStartedActivity
        assertEquals(WebActivity::class.java.name, rule.component!!.className)

        click(coupons, "兑换优惠券")
        val bridgeIntent = shadowOf(coupons).nextStartedActivity
        // Nothing runs started activities here, so the bridge is built and set up from its intent
        // by hand.
        val bridge = Robolectric.buildActivity(BridgeActivity::class.java, bridgeIntent).setup().get()
        val forResult = shadowOf(bridge).nextStartedActivityForResult
        val exchange: CouponExchangeActivity = open(forResult.intent)
        exchange.findViewById<EditText>(R.id.etCode).setText("VIP200")
        click(exchange, "兑换")
        idleUntil { exchange.isFinishing }
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(exchange).resultCode)
        // The list must show 会员券 only after the bridge has received the result.
        shadowOf(bridge).receiveResult(forResult.intent, Activity.RESULT_OK, Intent())
        waitText(coupons, "会员券")

        // the used and expired lists: a new user has none
        coupons.findViewById<android.support.v4.view.ViewPager>(R.id.vp).setCurrentItem(2, false)
        waitText(coupons, "已过期")
        waitText(coupons, "您暂无优惠券哦！")
    }

    @Test
    fun exchangeRefusesEmptyUnknownAndHeldCodesAndStaysOpen() {
        loginAs()
        val exchange: CouponExchangeActivity = open(Intent(org.robolectric.RuntimeEnvironment.getApplication(), CouponExchangeActivity::class.java))
        val code = exchange.findViewById<EditText>(R.id.etCode)
        // An empty code is refused at once, so its toast is read without waiting. The server
        // answers below arrive later, hence idleUntil.
        click(exchange.findViewById(R.id.btnSub))
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast())
        code.setText("NOPE")
        click(exchange.findViewById(R.id.btnSub))
        idleUntil { ShadowToast.getTextOfLatestToast() == "兑换码无效" }
        code.setText("WELCOME100")
        click(exchange.findViewById(R.id.btnSub))
        idleUntil { ShadowToast.getTextOfLatestToast() == "该兑换码已使用" }
        // None of the three refusals may close the screen.
        assertFalse(exchange.isFinishing)
    }
}
