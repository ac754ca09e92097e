package com.kw.ddys.order

import android.view.View
import com.garravio.base.rx.RxBus
import com.kw.ddys.R
import com.kw.ddys.ui.order.ExtFreePayFragment
import com.kw.ddys.ui.order.WageListFragment
import com.kw.ddys.ui.order.WagePayFragment
import com.kw.ddys.ui.yuesao.PayFinishFragment
import com.kw.ddys.ui.yuesao.PayFragment
import com.kw.ddys.ui.yuesao.PayYuYingFragment
import com.kw.ddys.utils.WXPayEntryEvent
import org.joda.money.Money
import java.math.BigDecimal
import java.math.RoundingMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** K16-K19: paying orders. The payment SDKs answer nothing (no WeChat installed), so the order stays unpaid. */
class PayTest : OrderAppTest() {

    /** K16: pay info with the best coupon, the deposit/full choice, WeChat; the order stays unpaid. */
    @Test
    fun payAnOrderWithWeChatLeavesItUnpaid() {
        loginOrderUser()
        val id = placeYuesaoOrder()
        val coupon = bestCoupon()
        val total = BigDecimal("9800").subtract(coupon)
        val deposit = total.multiply(BigDecimal("0.2")).setScale(2, RoundingMode.HALF_DOWN)
        val a = open("确认支付", PayFragment::class.java, "id" to id)
        idleUntil { a.v<android.widget.TextView>(R.id.tvService).text.isNotEmpty() }
        // the best coupon comes off the 9800; the deposit (checked first) is 20 % of the rest
        assertTrue(texts(a).toString(), texts(a).containsAll(listOf("￥9800元", "-￥${yuan(coupon)}元", "￥${yuan(total)}元", "￥${yuan(deposit)}元")))
        assertEquals("￥${yuan(deposit)}元", a.v<android.widget.TextView>(R.id.tvPayMoney).text.toString())
        a.v<View>(R.id.mrb_tag_type_2).performClick()
        assertEquals("￥${yuan(total)}元", a.v<android.widget.TextView>(R.id.tvPayMoney).text.toString())
        a.v<View>(R.id.btnAction).performClick()
        idleUntil { weChatRequestSent(id) }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(nextStarted(a))
        assertEquals(1, serverOrder(id).order.status)
        assertTrue(serverOrder(id).order.pay_money.isZero)
    }

    /** K16: Alipay (the served SDK 15.8.40, no Alipay app): the SDK answers, the app shows the not-paid outcome. */
    @Test
    fun payWithAlipayShowsNotPaid() {
        loginOrderUser()
        val id = placeYuesaoOrder()
        val a = open("确认支付", PayFragment::class.java, "id" to id)
        idleUntil { a.v<android.widget.TextView>(R.id.tvService).text.isNotEmpty() }
        a.v<View>(R.id.mrb_tag_2).performClick()
        a.v<View>(R.id.btnAction).performClick()
        idleUntil(60000) { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast() in listOf("支付失败", "取消支付", "支付结果确认中"))
        assertNull(nextStarted(a))
        assertEquals(1, serverOrder(id).order.status)
    }

    /** K16: a paid outcome (set by this test only, as WXPayEntryActivity would post it) opens the finish page. */
    @Test
    fun aPaidOutcomeOpensTheFinishPage() {
        loginOrderUser()
        val id = placeYuesaoOrder()
        val a = open("确认支付", PayFragment::class.java, "id" to id)
        idleUntil { a.v<android.widget.TextView>(R.id.tvService).text.isNotEmpty() }
        RxBus.send(WXPayEntryEvent(0))
        idleUntil { true }
        val next = nextStarted(a)
        assertEquals(PayFinishFragment::class.java, fragmentOf(next))
        assertEquals(id, argOf(next, "id"))
        assertTrue(a.isFinishing)
    }

    /** K17: a yuying plan: its unpaid items, WeChat; the order stays unpaid. */
    @Test
    fun payAChildcarePlan() {
        loginOrderUser()
        val id = placeYuYingOrder()
        val a = open("确认支付", PayYuYingFragment::class.java, "id" to id)
        idleUntil { a.v<android.widget.TextView>(R.id.tvUnpaid).text.isNotEmpty() }
        val plan = serverOrder(id).plan
        val all = plan.fold(Money.zero(org.joda.money.CurrencyUnit.of("CNY"))) { s, p -> s + p.money_topay }
        assertTrue(texts(a).toString(), texts(a).contains("￥${all.amount}元"))
        a.v<View>(R.id.btnPay).performClick()
        idleUntil { weChatRequestSent(id) }
        assertNull(nextStarted(a))
        assertEquals(1, serverOrder(id).order.status)
    }

    /** K18: the holiday surcharge page lists the fees and their sum; paying with WeChat leaves it unpaid. */
    @Test
    fun payAHolidaySurcharge() {
        loginOrderUser()
        val id = placeYuesaoOrder()
        val yuan = { s: String -> Money.parse("CNY $s") }
        val req = ExtFreePayFragment.Req(id, listOf(ExtFreePayFragment.Req.Detail("春节", yuan("300")), ExtFreePayFragment.Req.Detail("元宵", yuan("150"))))
        val a = open("确认支付", ExtFreePayFragment::class.java, "item" to req)
        assertTrue(texts(a).containsAll(listOf("春节", "￥300", "元宵", "￥150", "￥450")))
        a.v<View>(R.id.btnAction).performClick()
        idleUntil { weChatRequestSent(id) }
        assertTrue(!a.isFinishing)
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    /** K19: salary instalments: the list preselects the first month, goes on to the pay page, which stays unpaid. */
    @Test
    fun payChildcareSalaryInstalments() {
        loginOrderUser()
        val id = placeYuYingOrder()
        val a = open("支付工资", WageListFragment::class.java, "id" to id)
        idleUntil { texts(a).contains("第2个月") }
        assertTrue(texts(a).containsAll(listOf("第1个月", "去支付")))
        a.v<View>(R.id.btnAction).performClick()
        val next = nextStarted(a)
        assertEquals(WagePayFragment::class.java, fragmentOf(next))
        val pay = host(next!!)
        assertTrue(texts(pay).toString(), texts(pay).contains("育婴师工资"))
        pay.v<View>(R.id.btnAction).performClick()
        idleUntil { weChatRequestSent(id) }
        assertTrue(!pay.isFinishing)
    }
}
