package com.kw.ddys.book

import android.app.Activity
import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import com.google.gson.JsonObject
import com.kw.ddys.R
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.ui.order.AddOrderFragment
import com.kw.ddys.ui.order.ConfirmCuiRuOrderFragment
import com.kw.ddys.ui.order.ConfirmOrderFragment
import com.kw.ddys.ui.order.ConfirmOrderYuYingFragment
import com.kw.ddys.ui.order.ConfirmShortOrderFragment
import com.kw.ddys.ui.yuesao.PayFragment
import com.kw.ddys.ui.yuesao.PayYuYingFragment
import com.kw.ddys.utils.JumpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** K11-K15: each booking ends on its payment screen with the order the server stored. */
class BookingTest : BookSupport() {

    private lateinit var token: String

    private fun start(): Activity {
        val home = launch()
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

    private fun nurseList(home: Activity, menu: String): Activity {
        waitTexts(home, menu)
        clickText(home, menu)
        val list = next(home)
        idleUntil { nurses(list).isNotEmpty() }
        return list
    }

    @Test
    fun k14_bookShortServiceFromH5Page() {
        val home = start()
        startConfig()
        JumpUtil.jumpIndexTab(home, 2, "月子套餐", "https://m.homecare.example/html/combo.html")
        val page = next(home)
        waitTexts(page, "立即预约")
        clickText(page, "立即预约")
        val confirm = next(page)
        assertEquals(ConfirmShortOrderFragment::class.java, optionOf(confirm.intent).fragment)
        waitTexts(confirm, "南山区科技园一路1号", "9800元/天", "12800元/天")
        clickText(confirm, "12800元/天")
        waitTexts(confirm, "钻石月嫂(1天)", "￥492.31元")

        val pay = submit(confirm)
        val stored = order(token, orderId(pay))
        assertEquals(1.0, stored["product_days"].asDouble, 0.0)
        assertEquals("492.31", stored["total_money"].asString)
        waitTexts(open(pay), stored["title"].asString)
    }

    @Test
    fun k15_orderLactationService() {
        val home = start()
        startConfig()
        JumpUtil.jumpIndexTab(home, 10, "催乳服务")
        val list = next(home)
        waitTexts(list, "专业催乳")
        clickText(list, "专业催乳")
        val page = next(list)
        waitTexts(page, "立即预约")
        clickText(page, "立即预约")
        val confirm = next(page)
        assertEquals(ConfirmCuiRuOrderFragment::class.java, optionOf(confirm.intent).fragment)
        waitTexts(confirm, "专业催乳", "￥398元", "3次")
        clickText(confirm, "3次")
        waitTexts(confirm, "￥1194元")

        val pay = submit(confirm)
        assertEquals(PayFragment::class.java, optionOf(pay).fragment)
        assertEquals(true, optionOf(pay).args.firstOrNull { it.first == "goods" }?.second)
        val stored = order(token, orderId(pay))
        assertEquals(2, stored["service_item"].asInt)
        assertEquals("1194.00", stored["total_money"].asString)
        waitTexts(open(pay), "专业催乳")
    }
}
