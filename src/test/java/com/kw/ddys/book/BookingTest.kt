package com.kw.ddys.book

import android.app.Activity
import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import com.kw.ddys.R
import com.kw.ddys.data.model.UserModel
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.ui.order.AddOrderFragment
import com.kw.ddys.ui.order.ConfirmCuiRuOrderFragment
import com.kw.ddys.ui.order.ConfirmOrderFragment
import com.kw.ddys.ui.order.ConfirmOrderYuYingFragment
import com.kw.ddys.ui.order.ConfirmShortOrderFragment
import com.kw.ddys.ui.order.OrderDetailFragment
import com.kw.ddys.ui.yuesao.PayFragment
import com.kw.ddys.ui.yuesao.PayYuYingFragment
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Each booking ends on its payment screen with the order the server stored. */
class BookingTest : BookSupport() {

    private lateinit var token: String

    /** Logs [phone] in and shows the launcher; the seed gives 13800000001 an address and a finished order. */
    private fun start(phone: String = "13800000001"): Activity {
        val home = launch(phone)
        token = UserModel.token()
        cancelUnpaid(token)
        return home
    }

    /** Fills the area by the city dialog, accepts the terms and submits; returns the payment intent. */
    private fun submit(confirm: Activity): Intent {
        clickText(confirm, "服务地区")
        dialogClick(confirm, "city", R.id.tvSubmit)
        waitTexts(confirm, "广东省 深圳市 南山区")
        confirm.findViewById<CheckBox>(R.id.cb)?.isChecked = true
        clickText(confirm, "提交订单")
        var pay: Intent? = null
        idleUntil { shadowOf(confirm).nextStartedActivity?.also { pay = it } != null }
        return pay!!
    }

    private fun orderId(pay: Intent) = optionOf(pay).args.first { it.first == "id" }.second as Long

    /** A stored order's amount before its coupon (the server keeps it after the coupon). */
    private fun beforeCoupon(o: com.google.gson.JsonObject) = (o["total_money"].asBigDecimal + o["coupon_momey"].asBigDecimal).toPlainString()

    /** Picks row [index] of the single-choice dialog that the view [id] opens. */
    private fun chooseDays(confirm: Activity, id: Int, index: Int) {
        view<android.view.View>(confirm, id).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        pickRow(confirm, "single", R.id.lvLoopView, index)
        dialogClick(confirm, "single", R.id.tvSubmit)
    }

    /** A new customer has no address yet: she types her contact, phone and address. */
    private fun typeContact(confirm: Activity) {
        view<EditText>(confirm, R.id.etContact).setText("小丽")
        view<EditText>(confirm, R.id.etPhone).setText("13800000003")
        view<EditText>(confirm, R.id.etAddress).setText("福田区福华路8号")
    }

    @Test
    fun orderNurseFromHerDetailPage() {
        val home = start("13800000003")
        val list = nurseList(home, "找月嫂")
        clickNurse(list, "陈阿姨")
        val detail = next(list)
        waitTexts(detail, "陈阿姨")
        clickText(detail, "预约")
        val confirm = next(detail)
        assertEquals(ConfirmOrderFragment::class.java, optionOf(confirm.intent).fragment)
        waitTexts(confirm, "陈阿姨(26天)", "￥9800元")
        typeContact(confirm)
        chooseDays(confirm, R.id.llServiceDay, 1)
        waitTexts(confirm, "42", "陈阿姨(42天)", "￥15830.77元")

        val pay = submit(confirm)
        assertEquals(PayFragment::class.java, optionOf(pay).fragment)
        val stored = order(token, orderId(pay))
        assertEquals(42.0, stored["product_days"].asDouble, 0.0)
        // the new customer's 100 coupon comes off: the pay page shows the price, the coupon and what is left
        assertEquals("100.00", stored["coupon_momey"].asString)
        assertEquals("15730.77", stored["total_money"].asString)
        assertEquals("福田区福华路8号", stored["address"].asString)
        waitTexts(open(pay), stored["title"].asString, "￥15830.77元", "-￥100元", "￥15730.77元")
    }

    @Test
    fun orderChildcareWorkerFromHerDetailPage() {
        val home = start("13800000003")
        val list = nurseList(home, "找育婴师")
        clickNurse(list, "吴老师")
        val detail = next(list)
        waitTexts(detail, "吴老师", "育婴师排期")
        clickText(detail, "预约")
        val confirm = next(detail)
        assertEquals(ConfirmOrderYuYingFragment::class.java, optionOf(confirm.intent).fragment)
        waitTexts(confirm, "1年", "￥101076.92元")
        typeContact(confirm)
        chooseDays(confirm, R.id.llServiceDay, 0)
        waitTexts(confirm, "6个月", "￥49846.15元", "￥2492.31元", "￥100元", "￥52438.46元")

        val pay = submit(confirm)
        assertEquals(PayYuYingFragment::class.java, optionOf(pay).fragment)
        val stored = order(token, orderId(pay))
        assertEquals(180.0, stored["product_days"].asDouble, 0.0)
        // the new customer's 100 coupon comes off the platform fee
        assertEquals("100.00", stored["coupon_momey"].asString)
        assertEquals("52338.46", stored["total_money"].asString)
        waitTexts(open(pay), "￥49846.15元", "￥2492.31元", "￥100.00元", "￥52338.46元")
    }

    @Test
    fun renewAnOrder() {
        val home = start("13800000010") // the seed's fan: her order 3 with 赵阿姨 is in service
        val detail = open(SingleFragmentActivity.newInstance(home, SingleFragmentActivity.Option("订单详情", OrderDetailFragment::class.java, "id" to 3L)))
        waitTexts(detail, "服务中")
        view<android.view.View>(detail, R.id.btnAdd).performClick()
        val renew = next(detail)
        assertEquals(AddOrderFragment::class.java, optionOf(renew.intent).fragment)
        waitTexts(renew, "赵阿姨(7天)", "￥3715.38元")
        view<android.view.View>(renew, R.id.btnAdd).performClick()
        waitTexts(renew, "7.5", "赵阿姨(7.5天)", "￥3980.77元")
        val start = view<android.widget.TextView>(renew, R.id.tvDate).text.toString()

        view<android.view.View>(renew, R.id.btnAction).performClick()
        var pay: Intent? = null
        idleUntil { shadowOf(renew).nextStartedActivity?.also { pay = it } != null }
        assertEquals(PayFragment::class.java, optionOf(pay!!).fragment)
        val stored = order(token, orderId(pay!!))
        assertEquals(7.5, stored["product_days"].asDouble, 0.0)
        assertEquals("3980.77", beforeCoupon(stored))
        // stored from the 开始日期 that the page showed and sent, with its half day in the title
        assertEquals(start, org.joda.time.DateTime(stored["schedule_date"].asLong * 1000).toString(org.joda.time.format.ISODateTimeFormat.date()))
        assertTrue(stored["title"].asString, stored["title"].asString.endsWith("7.5天"))
    }

    @Test
    fun bookShortServiceFromH5Page() {
        val home = start()
        waitTexts(home, "短期月嫂")
        clickText(home, "短期月嫂")
        val page = next(home)
        waitTexts(page, "立即预约")
        clickText(page, "立即预约")
        val confirm = next(page)
        assertEquals(ConfirmShortOrderFragment::class.java, optionOf(confirm.intent).fragment)
        // each level's day price, charged per day (the seed's 380, 490 and 610; twins 490, 640, 790)
        waitTexts(confirm, "南山区科技园一路1号", "380元/天", "490元/天", "￥380元")
        view<android.view.View>(confirm, R.id.mrb_tag_2).performClick() // twins: the list shows two_price
        waitTexts(confirm, "金牌月嫂(1天)", "640元/天", "￥490元")
        clickText(confirm, "640元/天")
        waitTexts(confirm, "钻石月嫂(1天)", "￥640元")

        val pay = submit(confirm)
        val stored = order(token, orderId(pay))
        assertEquals(1.0, stored["product_days"].asDouble, 0.0)
        assertEquals("640.00", beforeCoupon(stored))
        waitTexts(open(pay), stored["title"].asString)
    }

    @Test
    fun orderLactationService() {
        val home = start()
        waitTexts(home, "催乳服务")
        clickText(home, "催乳服务")
        val list = next(home)
        waitTexts(list, "专业催乳")
        clickText(list, "专业催乳")
        val page = next(list)
        waitTexts(page, "立即预约")
        clickText(page, "立即预约")
        // opened at 22:00, the appointment is three hours on: 01:00 the next day
        val evening = DateTime().withTime(22, 0, 0, 0)
        DateTimeUtils.setCurrentMillisFixed(evening.millis)
        val confirm = try { next(page) } finally { DateTimeUtils.setCurrentMillisSystem() }
        assertEquals(ConfirmCuiRuOrderFragment::class.java, optionOf(confirm.intent).fragment)
        waitTexts(confirm, "专业催乳", "￥398元", "3次")
        clickText(confirm, "3次")
        waitTexts(confirm, "￥1194元")

        val pay = submit(confirm)
        assertEquals(PayFragment::class.java, optionOf(pay).fragment)
        assertEquals(true, optionOf(pay).args.firstOrNull { it.first == "goods" }?.second)
        val stored = order(token, orderId(pay))
        assertEquals(99, stored["service_item"].asInt)
        assertEquals("1194.00", beforeCoupon(stored))
        assertEquals(evening.plusHours(3).millis / 1000, stored["schedule_date"].asLong)
        waitTexts(open(pay), "专业催乳")
    }
}
