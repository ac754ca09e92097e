package com.kw.ddys.book

import android.app.Activity
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.kw.ddys.AppTest
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Helpers shared by the booking tests: open screens, find and click by text, ask the stand-in. */
abstract class BookSupport : AppTest() {

    /**
     * The lists' floating button bobs in an endless (NineOldAndroids) animation whose frames keep the paused
     * looper's idle() busy for ever; a frame delay of an hour keeps its frames out of the way.
     */
    @org.junit.Before
    fun animationsOff() {
        android.animation.ValueAnimator::class.java.getMethod("setDurationScale", Float::class.javaPrimitiveType).invoke(null, 0f)
        com.nineoldandroids.animation.ValueAnimator.setFrameDelay(3_600_000L)
    }

    /** Builds and shows the activity that [intent] names. */
    fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Opens the next activity that [from] started (fails if none). */
    fun next(from: Activity): Activity = open(nextIntent(from))

    /** The next started intent, unwrapped from ActivityResultHelp's BridgeActivity. */
    fun nextIntent(from: Activity): Intent {
        val i = shadowOf(from).nextStartedActivity ?: throw AssertionError("no activity started")
        return if (i.component?.className == com.dalmezo.ui.BridgeActivity::class.java.name) i.getParcelableExtra("intent") else i
    }

    /** The Option a SingleFragmentActivity intent carries. */
    fun optionOf(i: Intent) = i.getSerializableExtra("extra") as com.garravio.base.ui.pub.SingleFragmentActivity.Option

    fun root(a: Activity): View = a.window.decorView

    fun texts(a: Activity) = visibleTexts(root(a))

    /** Waits until the screen shows all of [t]. */
    fun waitTexts(a: Activity, vararg t: String) {
        try {
            idleUntil { texts(a).containsAll(t.toList()) }
        } catch (e: AssertionError) {
            throw AssertionError("missing ${t.toList()} in ${texts(a)}")
        }
    }

    fun findText(v: View, text: String): TextView? = when {
        !v.isShown -> null
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { findText(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Clicks the shown view with [text], or its first clickable parent. */
    fun clickText(a: Activity, text: String) {
        var v: View? = findText(root(a), text) ?: throw AssertionError("no '$text' in ${texts(a)}")
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    fun <T : View> view(a: Activity, id: Int): T = a.findViewById<T>(id) ?: throw AssertionError("no view $id")

    /** The first shown RecyclerView with [id] under [v]. */
    fun recycler(v: View, id: Int = android.R.id.list): RecyclerView? = when {
        !v.isShown -> null
        v is RecyclerView && v.id == id -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { recycler(v.getChildAt(it), id) }.firstOrNull()
        else -> null
    }

    /** Texts of the rows the list shows, in order. */
    fun rows(a: Activity, listId: Int = android.R.id.list): List<List<String>> {
        val list = recycler(root(a), listId) ?: return emptyList()
        return (0 until list.childCount).map { visibleTexts(list.getChildAt(it)) }
    }

    /** Logs [phone] in and starts the app (tab home), its start-up answers in as they are by a user's first tap. */
    fun launch(phone: String = "13800000001"): Activity {
        loginAs(phone)
        val a = launchApp()
        idleUntil { com.dalmezo.util.PreferenceUtil.getString("CorpInfoResponse").isNotEmpty() }
        return a
    }

    /** Opens the nurse or childcare list behind the home menu entry [menu] and waits for its first rows. */
    fun nurseList(home: Activity, menu: String): Activity {
        waitTexts(home, menu)
        clickText(home, menu)
        val list = next(home)
        idleUntil { nurses(list).isNotEmpty() }
        return list
    }

    /** The items the shown list holds (not only the rows laid out on the small screen). */
    fun items(a: Activity): List<Any?> {
        val adapter = recycler(root(a))?.adapter ?: return emptyList()
        val f = com.garravio.base.ui.base.adapter.AbsDelegationAdapter::class.java.getDeclaredField("list").apply { isAccessible = true }
        return (f.get(adapter) as List<*>).toList()
    }

    /** Nick names of the nurses the shown list holds. */
    fun nurses(a: Activity) = items(a).map { (it as com.kw.ddys.data.dto.YueSaoListResponse.YueSao).nickname }

    /** Scrolls the shown list to the nurse [name] and clicks her row. */
    fun clickNurse(a: Activity, name: String) {
        val pos = nurses(a).indexOf(name)
        val list = recycler(root(a))!!
        val header = list.adapter!!.itemCount - items(a).size
        list.scrollToPosition(pos + header)
        idleUntil { findText(root(a), name) != null }
        clickText(a, name)
    }

    /** The dialog fragment shown under [tag], in the activity's or any fragment's child manager. */
    fun dialog(a: Activity, tag: String): android.support.v4.app.DialogFragment {
        fun find(fm: android.support.v4.app.FragmentManager): android.support.v4.app.Fragment? =
                fm.findFragmentByTag(tag) ?: fm.fragments.asSequence().mapNotNull { if (it.isAdded) find(it.childFragmentManager) else null }.firstOrNull()
        return find((a as FragmentActivity).supportFragmentManager) as? android.support.v4.app.DialogFragment ?: throw AssertionError("no dialog $tag")
    }

    /** Clicks view [id] of the dialog fragment shown under [tag]. */
    fun dialogClick(a: Activity, tag: String, id: Int) {
        val f = dialog(a, tag)
        (f.view ?: f.dialog.window!!.decorView).findViewById<View>(id).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** The user turns wheel [id] of the dialog under [tag] to row [index] (the wheel reports it to its listener). */
    fun pickRow(a: Activity, tag: String, id: Int, index: Int) {
        val f = dialog(a, tag)
        val wheel = (f.view ?: f.dialog.window!!.decorView).findViewById<com.weigan.loopview.LoopView>(id)
        wheel.setCurrentPosition(index)
        val l = com.weigan.loopview.LoopView::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(wheel)
        l.javaClass.getMethod("onItemSelected", Int::class.javaPrimitiveType).apply { isAccessible = true }.invoke(l, index)
    }

    /** Cancels the user's unpaid orders left by earlier tests, so a booking screen does not stop at "unpaid order". */
    fun cancelUnpaid(token: String) {
        api("OrderIndex", token, "size" to 100)["data"].asJsonObject["data"].asJsonArray.map { it.asJsonObject["info_order"].asJsonObject }
                .filter { it["process"]?.asInt == 0 && it["status"]?.asInt == 1 }
                .forEach { api("OrderPayCancel", token, "order_id" to it["id"].asLong) }
    }

    fun order(token: String, id: Long): JsonObject = api("OrderInfo", token, "order_id" to id)["data"].asJsonObject["info_order"].asJsonObject

    fun fragment(a: Activity) = (a as FragmentActivity).supportFragmentManager.fragments

    /** The care requests (AdvertBook) the stand-in stored; it offers no request that lists them. */
    fun requests(): List<String> = (backend.javaClass.getDeclaredField("books").apply { isAccessible = true }.get(backend) as List<*>).map { it.toString() }

    /** Calls an endpoint of the stand-in as the app does (form field "param" holds the JSON request). */
    fun api(method: String, token: String, vararg kv: Pair<String, Any>): JsonObject {
        val req = JsonObject()
        req.addProperty("token", token)
        kv.forEach { (k, v) -> if (v is Number) req.addProperty(k, v) else req.addProperty(k, v.toString()) }
        val c = URL(backend.baseUrl() + method).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { it.write(("param=" + URLEncoder.encode(req.toString(), "UTF-8")).toByteArray()) }
        val answer = JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject
        if (answer["code"].asInt != 0) throw AssertionError("$method: $answer")
        return answer
    }
}
