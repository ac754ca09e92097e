package com.kw.ddys.order

import android.app.Activity
import android.content.Intent
import android.view.View
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.AppTest
import com.kw.ddys.data.dto.OrderDetailResponse
import com.kw.ddys.data.model.AppModel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.util.Date

/** Order helpers for the order/pay/comment tests: places orders through the app's own model calls, opens hosted screens. */
abstract class OrderAppTest : AppTest() {

    val ctx get() = RuntimeEnvironment.getApplication()

    /** The seed's fan of partner 13800000002, whose orders stand paid in part or in full: 2 deposit paid, 3 in service, 4 finished, 5 childcare. */
    val fan = "13800000010"

    /** Address of the logged-in test user that orders are placed at. */
    var addressId = 1L

    /**
     * Logs in the second seed user (13800000002) and gives her an address: the order tests place their orders
     * for her, so her order list holds only yuesao and yuying orders of these tests.
     */
    fun loginOrderUser(phone: String = "13800000002") {
        loginAs(phone)
        addressId = await(AppModel.addAddress("乐乐妈妈", phone, "福田区测试路2号", 440000, 440300, 440304)).id
    }

    /** The money of the user's best usable coupon (0 if none), as the backend lists them. */
    fun bestCoupon(): java.math.BigDecimal =
            await(AppModel.couponActive()).data.map { it.money.amount }.maxOrNull() ?: java.math.BigDecimal.ZERO

    /** Yuan as the pay screens print them ("#.##"). */
    fun yuan(v: java.math.BigDecimal): String = java.text.DecimalFormat("#.##").format(v)

    fun <T> await(o: io.reactivex.Observable<T>): T {
        var answer: T? = null
        var error: Throwable? = null
        o.subscribe({ answer = it }, { error = it })
        idleUntil { answer != null || error != null }
        error?.let { throw it }
        return answer!!
    }

    /** A yuesao order of level 1 (no nurse named, 380 a day) at [addressId]; new orders are unpaid (status 1, process 0). */
    fun placeYuesaoOrder(days: Double = 26.0): Long =
            await(AppModel.confirmOrder(addressId, null, 1, Date(System.currentTimeMillis() + 60L * 86400000), days, 1, "", null, null)).id

    /** A yuying order with childcarer 12. */
    fun placeYuYingOrder(): Long {
        // each order takes the childcarer for 60 days: later orders start later (the count is kept across sandboxes)
        val n = (System.getProperty("order.test.yuying") ?: "0").toInt() + 1
        System.setProperty("order.test.yuying", n.toString())
        return await(AppModel.confirmOrderYuYing(addressId, 12, Date(System.currentTimeMillis() + (400L + 70 * n) * 86400000), 60.0, 1, "", null)).id
    }

    fun serverOrder(id: Long): OrderDetailResponse = await(AppModel.orderDetail(id))

    /** Starts the SingleFragmentActivity host the way the program's intents do. */
    fun host(intent: Intent): Activity = Robolectric.buildActivity(SingleFragmentActivity::class.java, intent).setup().get()

    fun open(title: String, cls: Class<out android.support.v4.app.Fragment>, vararg args: Pair<String, Any?>): Activity =
            host(SingleFragmentActivity.newInstance(ctx, SingleFragmentActivity.Option(title, cls, *args)))

    fun texts(a: Activity): List<String> = visibleTexts(a.window.decorView)

    fun <V : View> Activity.v(id: Int): V = findViewById(id)
}

/** The intent of the next started activity, unwrapped from ActivityResultHelp's BridgeActivity. */
fun nextStarted(a: Activity): Intent? {
    val i = org.robolectric.Shadows.shadowOf(a).nextStartedActivity ?: return null
    return if (i.component?.className == com.dalmezo.ui.BridgeActivity::class.java.name) i.getParcelableExtra("intent") else i
}

/** The fragment class a SingleFragmentActivity intent opens. */
fun fragmentOf(i: Intent?): Class<*>? = (i?.getSerializableExtra("extra") as? SingleFragmentActivity.Option)?.fragment

/** The argument [key] of a SingleFragmentActivity intent. */
fun argOf(i: Intent?, key: String): Any? = (i?.getSerializableExtra("extra") as? SingleFragmentActivity.Option)?.args?.firstOrNull { it.first == key }?.second

/** True once the pay screen got the backend's payment answer for order [id] and handed the WeChat request on (the screens log it). */
fun weChatRequestSent(id: Long): Boolean =
        org.robolectric.shadows.ShadowLog.getLogsForTag("PayFragment").any { it.msg.startsWith("info--") && it.msg.contains("ch_${id}_") }

/** All views under [v] (depth first). */
fun allViews(v: View): List<View> =
        listOf(v) + if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { allViews(v.getChildAt(it)) } else emptyList()

/** The list row (child of a RecyclerView) showing order number [orderNo]. */
fun rowOf(root: View, orderNo: String): View? {
    var v: View? = allViews(root).firstOrNull { it.id == com.kw.ddys.R.id.tv_order_num && (it as android.widget.TextView).text == orderNo }
    while (v != null && v.parent !is android.support.v7.widget.RecyclerView) v = v.parent as? View
    return v
}

/** Clicks the positive button of the latest (support) alert dialog. */
fun confirmLatestDialog(): String {
    val d = org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog
    val msg = d.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString()
    d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    return msg
}

/** Test-only: order [id] in the stand-in's store (e.g. to read the amount its latest payment request asked for). */
fun storedOrder(backend: backend.BackendServer, id: Long): com.google.gson.JsonObject {
    val f = backend.javaClass.getDeclaredField("orders").apply { isAccessible = true }
    @Suppress("UNCHECKED_CAST")
    return synchronized(backend) { (f.get(backend) as List<com.google.gson.JsonObject>).first { it.get("id").asLong == id } }
}

/** Test-only: sets fields of order [id] in the stand-in's store (e.g. marks a deposit paid, which no app path can do). */
fun setOnServer(backend: backend.BackendServer, id: Long, vararg kv: Pair<String, Any>) {
    val o = storedOrder(backend, id)
    synchronized(backend) {
        kv.forEach { (k, v) -> if (v is Number) o.addProperty(k, v) else o.addProperty(k, v.toString()) }
    }
}

/** Waits until [a] shows all of [t]; on time-out says what it shows instead (and the latest toast). */
fun OrderAppTest.waitShown(a: Activity, vararg t: String) {
    try {
        idleUntil { texts(a).containsAll(t.toList()) }
    } catch (e: AssertionError) {
        throw AssertionError("waiting for ${t.toList()}; toast=${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()}; shown=${texts(a)}")
    }
}
