package com.kw.ddys.order

import android.view.View
import com.garravio.base.rx.RxBus
import com.kw.ddys.R
import com.kw.ddys.data.model.AppModel
import com.kw.ddys.ui.order.ExtFreePayFragment
import com.kw.ddys.ui.order.OrderDetailFragment
import com.kw.ddys.ui.order.OrderYuYingDetailFragment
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

/** Paying orders. The payment SDKs answer nothing (no WeChat installed), so the order stays unpaid. */
class PayTest : OrderAppTest() {

    /** Pay info with the best coupon, the deposit/full choice, WeChat asked for the deposit; the order stays unpaid. */
    @Test
    fun payAnOrderWithWeChatLeavesItUnpaid() {
        loginOrderUser()
        val id = placeYuesaoOrder()
        val coupon = bestCoupon()
        val total = BigDecimal("9880").subtract(coupon)
        val deposit = total.multiply(BigDecimal("0.2")).setScale(2, RoundingMode.HALF_DOWN)
        val a = open("确认支付", PayFragment::class.java, "id" to id)
        idleUntil { a.v<android.widget.TextView>(R.id.tvService).text.isNotEmpty() }
        // the best coupon comes off the 9880; the deposit (checked first) is 20 % of the rest
        assertTrue(texts(a).toString(), texts(a).containsAll(listOf("￥9880元", "-￥${yuan(coupon)}元", "￥${yuan(total)}元", "￥${yuan(deposit)}元")))
        assertEquals("￥${yuan(deposit)}元", a.v<android.widget.TextView>(R.id.tvPayMoney).text.toString())
        a.v<View>(R.id.mrb_tag_type_2).performClick()
        assertEquals("￥${yuan(total)}元", a.v<android.widget.TextView>(R.id.tvPayMoney).text.toString())
        a.v<View>(R.id.mrb_tag_type_1).performClick()
        a.v<View>(R.id.btnAction).performClick()
        idleUntil { weChatRequestSent(id) }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(nextStarted(a))
        assertEquals(deposit.toPlainString(), storedOrder(backend, id)["charge_money"].asString)
        assertEquals(1, serverOrder(id).order.status)
        assertTrue(serverOrder(id).order.pay_money.isZero)
    }

    /** Alipay (the served SDK 15.8.40, no Alipay app): the SDK answers, the app shows the not-paid outcome. */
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

    /** A paid outcome (set by this test only, as WXPayEntryActivity would post it) opens the finish page. */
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

    /** A yuying plan: its unpaid items, the service fee left out by the box beside it, WeChat asked for the rest; the order stays unpaid. */
    @Test
    fun payAChildcarePlan() {
        loginOrderUser()
        val id = placeYuYingOrder()
        val a = open("确认支付", PayYuYingFragment::class.java, "id" to id)
        idleUntil { a.v<android.widget.TextView>(R.id.tvUnpaid).text.isNotEmpty() }
        val plan = serverOrder(id).plan
        val all = plan.fold(Money.zero(org.joda.money.CurrencyUnit.of("CNY"))) { s, p -> s + p.money_topay }
        assertTrue(texts(a).toString(), texts(a).contains("￥${all.amount}元"))
        listOf(R.id.cbCoupe1, R.id.cbCoupe2).map { a.v<android.widget.CheckBox>(it) }.single { it.text == "服务费" }.performClick()
        val rest = all - plan.first { it.pay_item == 1 }.money_topay
        assertTrue(texts(a).toString(), texts(a).contains("￥${rest.amount}元"))
        a.v<View>(R.id.btnPay).performClick()
        idleUntil { weChatRequestSent(id) }
        assertNull(nextStarted(a))
        assertEquals(rest.amount.toPlainString(), storedOrder(backend, id)["charge_money"].asString)
        assertEquals(1, serverOrder(id).order.status)
    }

    /** A customer whose only coupon is spent gets her pay screen (the coupon lookup finds none) and pays the whole total. */
    @Test
    fun payScreenWithoutAUsableCoupon() {
        loginOrderUser("13800000079")
        val coupon = await(AppModel.couponActive()).data.single()
        await(AppModel.confirmOrder(addressId, null, 1, java.util.Date(System.currentTimeMillis() + 90L * 86400000), 26.0, 1, "", coupon.id, null))
        val id = placeYuesaoOrder()
        val a = open("确认支付", PayFragment::class.java, "id" to id)
        idleUntil { a.v<android.widget.TextView>(R.id.tvService).text.isNotEmpty() }
        a.v<View>(R.id.mrb_tag_type_2).performClick()
        assertEquals("￥9880元", a.v<android.widget.TextView>(R.id.tvPayMoney).text.toString())
    }

    /** An order in service with an unpaid holiday surcharge offers 支付节日费用; its page lists the fee, WeChat is asked for it, it stays unpaid. */
    @Test
    fun payAHolidaySurcharge() {
        loginAs(fan)
        val d = open("订单详情", OrderDetailFragment::class.java, "id" to 3L)
        waitShown(d, "服务中", "元旦", "支付节日费用")
        d.v<View>(R.id.btnAction).performClick()
        val next = nextStarted(d)
        assertEquals(ExtFreePayFragment::class.java, fragmentOf(next))
        val a = host(next!!)
        assertTrue(texts(a).containsAll(listOf("元旦", "￥530.77")))
        a.v<View>(R.id.btnAction).performClick()
        idleUntil { weChatRequestSent(3) }
        assertTrue(!a.isFinishing)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals("530.77", storedOrder(backend, 3)["charge_money"].asString)
    }

    /**
     * A childcare order with its platform fee and first month paid (20769.23 salary over 3 months): 支付工资 lists the paid
     * month apart and preselects the next; WeChat is asked for its salary, which stays unpaid.
     */
    @Test
    fun payChildcareSalaryInstalments() {
        loginAs(fan)
        val d = open("订单详情", OrderYuYingDetailFragment::class.java, "id" to 5L)
        waitShown(d, "支付工资")
        d.v<View>(R.id.btnAction).performClick()
        val list = nextStarted(d)
        assertEquals(WageListFragment::class.java, fragmentOf(list))
        val a = host(list!!)
        idleUntil { texts(a).contains("第2个月") }
        assertEquals(listOf("第1个月", "￥6923.08"), visibleTexts(a.v(R.id.llPaid)).filter { it.startsWith("第") || it.startsWith("￥") })
        assertEquals(listOf("第2个月", "￥6923.08", "第3个月", "￥6923.07"), visibleTexts(a.v(R.id.llUnpaid)).filter { it.startsWith("第") || it.startsWith("￥") })
        a.v<View>(R.id.btnAction).performClick()
        val next = nextStarted(a)
        assertEquals(WagePayFragment::class.java, fragmentOf(next))
        val pay = host(next!!)
        assertTrue(texts(pay).toString(), texts(pay).containsAll(listOf("育婴师工资", "￥6923.08")))
        pay.v<View>(R.id.btnAction).performClick()
        idleUntil { weChatRequestSent(5) }
        assertTrue(!pay.isFinishing)
        assertEquals("6923.08", storedOrder(backend, 5)["charge_money"].asString)
    }
}
