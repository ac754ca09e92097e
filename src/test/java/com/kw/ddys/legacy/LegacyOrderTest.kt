/*
 * Drives the legacy order screens under Robolectric: a home-nurse order through to a payment that
 * stays unpaid, hospital-care and meal orders from the home grid, state-dependent buttons and
 * cancelling in my orders, and a review with a due-date change. Helpers register a customer with a
 * served-city address and store the service areas the order screens check. Addresses are picked by
 * replaying PersonalAddressActivity's result into the order screen. Orders are read back from the
 * backend with post, so the asserts check stored data and not only what the screens show.
 */
package com.kw.ddys.legacy

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.widget.AdapterView
import android.widget.TextView
import com.dalmezo.util.PreferenceUtil
import com.google.gson.Gson
import com.kw.ddys.R
import com.kw.ddys.activity.AdjustTimeActivity
import com.kw.ddys.activity.MainActivity
import com.kw.ddys.activity.OrderActivity
import com.kw.ddys.activity.OrderDeleteActivity
import com.kw.ddys.activity.OrderReviewActivity
import com.kw.ddys.activity.PayActivity
import com.kw.ddys.activity.PersonalAddressActivity
import com.kw.ddys.activity.PersonalOrdersActivity
import com.kw.ddys.activity.RuYuanServiceDetailActivity
import com.kw.ddys.activity.YueZiOrderActivity
import com.kw.ddys.activity.YuesaoListActivity
import com.kw.ddys.fragment.CustomerInfo
import com.kw.ddys.model.AddressInfo
import com.kw.ddys.model.OrderStatusInfo
import com.kw.ddys.model.YuesaoInfo
import com.handmark.pulltorefresh.library.PullToRefreshListView
import com.util.ObjectUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** Placing orders, paying (not paid), my orders with per-state buttons, commenting, adjusting the due date. */
class LegacyOrderTest : LegacyTest() {

    /** A new customer with an address in Shenzhen, logged in; the home page has stored the service areas. */
    private fun customer(phone: String): String {
        // Requesting a code first makes the backend hold one for this phone, which smsCode reads
        // for the register call; register answers with the new customer id in data.
        post("cust/login/v1/getPhoneValicode", "phoneNumber" to phone)
        val id = post("cust/login/v1/register", "phoneNumber" to phone, "valiCode" to backend.smsCode(phone)!!, "password" to "123456")["data"].asString
        // This address is added for the new id so that the address picker has a served-city entry
        // to choose.
        post("cust/address/v1/addAddress", "addressInfo" to """{"customerId":$id,"provId":"103198","cityId":"103212","countyId":"440304","detailAddress":"福田区深南大道1号"}""")
        legacyLogin(phone, id)
        // Opening the home page stores the area setting and area info preferences that order
        // screens need. It is closed once both are in, so it does not linger behind the test's
        // screens.
        val home = start<MainActivity>()
        idleShown { PreferenceUtil.getString("com.kw.ddys.AREA_SETTING").isNotEmpty() && PreferenceUtil.getString("com.kw.ddys.AREA_INFO").isNotEmpty() }
        home.finish()
        return id
    }

    /**
     * Fetches up to 20 nurses with no conditions and maps the one with the given id to YuesaoInfo,
     * the Serializable extra the order screen takes; first throws if she is not on that page.
     */
    private fun nurse(id: Int): YuesaoInfo {
        val list = post("matron/v1/qryYuesaoList", "reqParams" to "{}", "pageSize" to "20")["data"].asJsonObject["result"].asJsonArray
        return Gson().fromJson(list.first { it.asJsonObject["yuesaoId"].asInt == id }, YuesaoInfo::class.java)
    }

    /** Picks the address [detail] in the address list the order screen opens, and hands it back. */
    private fun chooseAddress(order: Activity, layout: Int, detail: String = "福田区深南大道1号") {
        order.click(layout)
        // The order screen opens the address list for a result; this gives back both the intent
        // and the request code.
        val req = shadowOf(order).nextStartedActivityForResult
        assertEquals(PersonalAddressActivity::class.java.name, req.intent.component!!.className)
        val a = Robolectric.buildActivity(PersonalAddressActivity::class.java, req.intent).setup().get()
        val lv = a.findViewById<AdapterView<*>>(R.id.lvAddress)
        idleShown { lv.adapter != null && lv.adapter.count > 0 }
        // The address is found by its detail text, so the order of the customer's addresses does
        // not matter.
        lv.performItemClick(null, (0 until lv.adapter.count).first { (lv.adapter.getItem(it) as AddressInfo).detailAddress == detail }, 0)
        // Tapping an address finishes the picker with its result, so it must be finishing before
        // the result is replayed.
        assertTrue(a.isFinishing)
        // Hands the picker's result code and intent to the order screen as onActivityResult,
        // matched to the request by its intent.
        shadowOf(order).receiveResult(req.intent, shadowOf(a).resultCode, shadowOf(a).resultIntent)
    }

    /**
     * The customer's orders, first page of up to 20, as a JSON array.
     */
    private fun orders(id: String) = post("order/v1/qryOrderList", "customerId" to id, "pageSize" to "20")["data"].asJsonObject["result"].asJsonArray

    /**
     * Maps the order with the given id to OrderStatusInfo; first throws if the order is not on the
     * first page.
     */
    private fun statusOf(id: String, orderId: String): OrderStatusInfo =
        Gson().fromJson(orders(id).first { it.asJsonObject["orderId"].asString == orderId }, OrderStatusInfo::class.java)

    /**
     * Order rows repeat the same button ids, so a button is found by its shown text instead. The
     * view tree is walked depth first from the decor view and the first match is clicked; !! fails
     * the test when nothing matches.
     */
    private fun clickText(a: Activity, text: String) {
        fun find(v: android.view.View): android.view.View? = when {
            v is TextView && v.isShown && v.text.toString() == text -> v
            // The lazy sequence stops at the first child subtree that holds a match, so matches
            // are taken in view order.
            v is android.view.ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        find(a.window.decorView)!!.performClick()
    }

    /**
     * Places a home-nurse order with count, days, date and address, and checks that an address
     * outside served cities is refused. It then pays through WeChat, which is refused, so the
     * order stays unpaid.
     */
    @Test
    fun placeHomeNurseOrderThenPayStaysUnpaid() {
        val id = customer("13900000051")
        val o = start<OrderActivity>("prodClassId" to "-3", "YUESAO_INFO" to nurse(1))
        val baby = o.findViewById<AdapterView<*>>(R.id.babyNumGridview)
        val days = o.findViewById<AdapterView<*>>(R.id.servicedayGridview)
        // Both grids get adapters once their options arrive; index 0 picks the first option of
        // each, after which the total amount shows with its unit.
        idleShown { baby.adapter != null && days.adapter != null }
        baby.performItemClick(null, 0, 0)
        days.performItemClick(null, 0, 0)
        idleShown { o.findViewById<TextView>(R.id.tvTotalAmount).text.contains("元") }
        o.click(R.id.layout_date)
        val when_ = Calendar.getInstance().apply { add(Calendar.MONTH, 2); set(Calendar.DAY_OF_MONTH, 5) } // sent unpadded: yyyy-M-5
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // DatePickerDialog and Calendar both count months from zero, so the values pass
            // straight through.
            updateDate(when_.get(Calendar.YEAR), when_.get(Calendar.MONTH), when_.get(Calendar.DAY_OF_MONTH))
            getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        }
        chooseAddress(o, R.id.adressLayout)
        // an address outside the served cities is refused, and the one chosen before stays
        post("cust/address/v1/addAddress", "addressInfo" to """{"customerId":$id,"provId":"310000","cityId":"310100","countyId":"310101","detailAddress":"黄浦区南京东路1号"}""")
        chooseAddress(o, R.id.adressLayout, "黄浦区南京东路1号")
        assertEquals("服务地址不在已开通服务城市范围", ShadowToast.getTextOfLatestToast())
        // The refused address does not replace the earlier choice in the address field.
        assertEquals("福田区深南大道1号", o.findViewById<TextView>(R.id.tv_address).text.toString())
        o.click(R.id.btnOrderSubmit)
        // Submitting finishes the order screen and starts PayActivity with the order id as the
        // OrderID extra.
        idleShown { o.isFinishing }
        val pay = shadowOf(o).nextStartedActivity
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        val orderId = pay.getStringExtra("OrderID")!!
        val stored = orders(id).single().asJsonObject
        // %tF formats the Calendar as year-month-day with padding, so day 5 of July is checked as
        // ending in -07-05, although the screen sends it unpadded.
        assertEquals(listOf("王芳", "%tF".format(when_)), listOf(stored["yuesaoName"].asString, stored["orderDate"].asString))

        // The controller is kept so the pay screen can later be taken through pause, stop and
        // destroy.
        val pc = Robolectric.buildActivity(PayActivity::class.java, pay).setup()
        val p = pc.get()
        idleShown { p.texts().contains("王芳") && p.findViewById<TextView>(R.id.tvNeedPay).text.isNotEmpty() }
        p.click(R.id.layoutWeixin)
        p.click(R.id.btnPay)
        // A WeChat payment is refused with this toast. The next asserts check that the order stays
        // unpaid and that its pay info was still stored as prepay.
        idleShown { ShadowToast.getTextOfLatestToast() == "不支持微信支付，请升级到微信5.0至以上的版本" }
        assertEquals("未付款", statusOf(id, orderId).payStatus)
        assertEquals("prepay", post("order/pay/v1/qryPayInfo", "orderId" to orderId)["data"].asJsonObject["payTypeCode"].asString)
        // leaving the pay screen lets go of its payment-result receiver
        pc.pause().stop().destroy()
        // After destroy no receiver for the WX_PAY action is left registered with the application.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(Intent("com.kw.ddys.action.WX_PAY")).isEmpty())
    }

    /**
     * Orders hospital care from home grid entry 3, at a fixed 1980.00, and a confinement meal from
     * entry 1 through its list, at 5980.00. The out-of-area address refusal is checked along the
     * way.
     */
    @Test
    fun placeHospitalCareAndMealOrdersFromTheHomeMenus() {
        val id = customer("13900000052")
        val home = start<MainActivity>()
        // The home grid counts as ready once it holds four entries; position 3 opens the
        // hospital-care detail and position 1 the meal detail.
        idleShown { home.findViewById<AdapterView<*>>(R.id.gridview)?.adapter?.count == 4 }
        val grid = home.findViewById<AdapterView<*>>(R.id.gridview)
        grid.performItemClick(null, 3, 0)
        val r = Robolectric.buildActivity(RuYuanServiceDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        idleShown { r.texts().containsAll(listOf("入院服务", "医院陪护(3天):", "￥1980.00")) }
        r.click(R.id.btn_confirm)
        val h = Robolectric.buildActivity(YueZiOrderActivity::class.java, shadowOf(r).nextStartedActivity).setup().get()
        // The date is typed into the field directly, with no picker.
        h.type(R.id.tv_date, "2027-05-01")
        chooseAddress(h, R.id.advertisementLayout)
        // an address outside the served cities is refused, and the one chosen before still passes
        post("cust/address/v1/addAddress", "addressInfo" to """{"customerId":$id,"provId":"310000","cityId":"310100","countyId":"310101","detailAddress":"黄浦区南京东路1号"}""")
        chooseAddress(h, R.id.advertisementLayout, "黄浦区南京东路1号")
        assertEquals("服务地址不在已开通服务城市范围", ShadowToast.getTextOfLatestToast())
        h.click(R.id.btnOrderSubmit)
        idleShown { h.isFinishing }
        assertEquals(PayActivity::class.java.name, shadowOf(h).nextStartedActivity.component!!.className)
        // single also asserts that this is the customer's only order so far.
        assertEquals("1980.00", orders(id).single().asJsonObject["totalAmount"].asString)

        grid.performItemClick(null, 1, 0)
        val meal = Robolectric.buildActivity(RuYuanServiceDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        idleShown { meal.texts().containsAll(listOf("月子餐", "￥5980.00")) }
        meal.click(R.id.btn_confirm)
        val l = Robolectric.buildActivity(YuesaoListActivity::class.java, shadowOf(meal).nextStartedActivity).setup().get()
        val lv = l.findViewById<PullToRefreshListView>(R.id.listView).refreshableView
        idleShown { lv.adapter != null && lv.adapter.count > lv.headerViewsCount + lv.footerViewsCount }
        // The row view is built from the adapter and its own order button clicked, since the
        // button sits inside the row and a row click would not press it.
        lv.adapter.getView(lv.headerViewsCount, null, lv).findViewById<android.view.View>(R.id.btnOrder).performClick()
        val m = Robolectric.buildActivity(YueZiOrderActivity::class.java, shadowOf(l).nextStartedActivity).setup().get()
        // The wait matches part of a text, since the price shares its view with other text.
        idleShown { m.texts().any { it.contains("5980.00元") } } // the -5 product in 深圳, as its page showed it
        m.type(R.id.tv_date, "2027-05-01")
        chooseAddress(m, R.id.advertisementLayout)
        m.click(R.id.btnOrderSubmit)
        idleShown { m.isFinishing }
        assertEquals(PayActivity::class.java.name, shadowOf(m).nextStartedActivity.component!!.className)
        // The backend list comes back with the later meal order ahead of the hospital-care order.
        assertEquals(listOf("5980.00", "1980.00"), orders(id).map { it.asJsonObject["totalAmount"].asString })
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp") // a screen tall enough for the finished seed order below the booking tests' orders
    fun myOrdersShowPerStateButtonsAndCancel() {
        val id = customer("13900000053")
        // Submitted for nurse 3 with a 26-day stay, one baby and a due date, bypassing the order
        // screen so the list starts with one unpaid order.
        post("order/v1/orderSubmit", "orderSumitInfo" to """{"customerInfo":{"customerId":$id},"yuesaoInfo":{"yuesaoId":3},"orderInfo":{"serviceDayCode":"26","babyNumCode":"1","dueDate":"2027-06-01"},"addressInfo":{"detailAddress":"x"}}""")
        val l = start<PersonalOrdersActivity>()
        idleShown { l.texts().containsAll(listOf("付款", "取消订单", "调整预产期")) }
        clickText(l, "调整预产期")
        assertEquals(AdjustTimeActivity::class.java.name, shadowOf(l).nextStartedActivity.component!!.className)
        // Clicking a button starts a screen but leaves the list in place, so the same list serves
        // all three buttons in turn.
        clickText(l, "付款")
        assertEquals(PayActivity::class.java.name, shadowOf(l).nextStartedActivity.component!!.className)
        clickText(l, "取消订单")
        val cancel = shadowOf(l).nextStartedActivity
        assertEquals(OrderDeleteActivity::class.java.name, cancel.component!!.className)
        val c = Robolectric.buildActivity(OrderDeleteActivity::class.java, cancel).setup().get()
        c.click(R.id.btnCancelOrder)
        idleShown { c.isFinishing }
        // The cancel screen finishes after the backend has stored the order as cancelled.
        assertEquals("已取消", orders(id).single().asJsonObject["orderStatus"].asString)

        // With no arguments this logs in as the default seed customer, whose finished seed order
        // shows the review button.
        legacyLogin()
        val done = start<PersonalOrdersActivity>()
        idleShown { done.texts().contains("评价") }
        clickText(done, "评价")
        assertEquals(OrderReviewActivity::class.java.name, shadowOf(done).nextStartedActivity.component!!.className)
    }

    @Test
    fun commentOnOrderAndAdjustDueDate() {
        val id = customer("13900000054")
        post("order/v1/orderSubmit", "orderSumitInfo" to """{"customerInfo":{"customerId":$id},"yuesaoInfo":{"yuesaoId":3},"orderInfo":{"serviceDayCode":"26","babyNumCode":"1","dueDate":"2027-06-01"},"addressInfo":{"detailAddress":"x"}}""")
        val info = Gson().fromJson(orders(id).single(), OrderStatusInfo::class.java)
        // The customer record is fetched from the backend and mapped to CustomerInfo.
        val me = Gson().fromJson(post("cust/v1/qryCustomerInfo", "customerId" to id)["data"], CustomerInfo::class.java)
        // The customer is stored under this key as ObjectUtil's Base64 string before the review
        // screen starts.
        PreferenceUtil.setString("com.kw.ddys.CustomerInfo", ObjectUtil.getBASE64String(me))

        val r = start<OrderReviewActivity>("OrderStatusInfo" to info)
        idleShown { r.texts().contains("好评") }
        r.type(R.id.tvReview, "阿姨非常专业，宝宝照顾得很好")
        r.click(R.id.btnOrder)
        idleShown { r.isFinishing }
        // The review must now appear somewhere in nurse 3's detail answer; it is matched on the
        // raw JSON text.
        assertTrue(post("matron/v1/qryYuesaoDetailInfo", "yuesaoId" to "3").toString().contains("阿姨非常专业，宝宝照顾得很好"))

        val a = start<AdjustTimeActivity>("OrderStatusInfo" to info)
        // The adjust screen shows the order's current due date, taken from the passed
        // OrderStatusInfo.
        assertEquals("2027-06-01", a.findViewById<TextView>(R.id.tvOrderDate).text.toString())
        a.type(R.id.tv_date, "2027-07-01")
        a.type(R.id.tvReason, "预产期推迟")
        a.click(R.id.btnOrderSubmit)
        idleShown { a.isFinishing }
        assertEquals("预产期已调整", ShadowToast.getTextOfLatestToast())
        // After the change the backend stores the new date as the order date.
        assertEquals("2027-07-01", orders(id).single().asJsonObject["orderDate"].asString)
    }
}
