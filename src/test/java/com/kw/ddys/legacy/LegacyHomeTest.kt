/*
 * Robolectric tests for the older MainActivity home and the screens it leads to. They cover the
 * menu grid and tools dialog, the personal centre and profile editor with an avatar upload,
 * article reading and collection, and service introductions with area prices and booking. They
 * also cover the back key at start and the scan button on the web tabs. The home helper starts
 * MainActivity and waits for seeded content and the stored area info, so the tests that use it
 * begin from a loaded home. Menu entries are found by their ModularMenu menuValue, and started
 * intents are built into activities with Robolectric.buildActivity to continue each flow.
 */
package com.kw.ddys.legacy

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.KeyEvent
import android.widget.AdapterView
import com.dalmezo.util.PreferenceUtil
import com.kw.ddys.R
import com.kw.ddys.activity.CommentListActivity
import com.kw.ddys.activity.InformationWebViewActivity
import com.kw.ddys.activity.MainActivity
import com.kw.ddys.activity.OrderActivity
import com.kw.ddys.activity.PersionalInfoEditorActivity
import com.kw.ddys.activity.PersonalAppraisementActivity
import com.kw.ddys.activity.PersonalOrdersActivity
import com.kw.ddys.activity.ServiceDetailActivity
import com.kw.ddys.activity.YuesaoListActivity
import com.kw.ddys.fragment.MainFragment
import com.kw.ddys.fragment.WebViewFragement
import com.kw.ddys.model.AreaInfo
import com.kw.ddys.model.ModularMenu
import com.zxing.activity.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Legacy home, personal centre + profile, articles, service introductions, web tab scan.
 * A tall screen, so the home list lays out its articles below the banner and menus.
 */
@Config(qualifiers = "w360dp-h2400dp")
class LegacyHomeTest : LegacyTest() {

    private fun home(): MainActivity {
        val a = start<MainActivity>()
        // Waits for an article title, a menu label and a non-empty AREA_INFO preference, so
        // area-dependent steps never see an unset area.
        idleShown { a.texts().containsAll(listOf("孕早期饮食要点", "住家月嫂")) && PreferenceUtil.getString("com.kw.ddys.AREA_INFO").isNotEmpty() }
        return a
    }

    @Test
    fun homeShowsTabsMenusArticlesAndLevelIcons() {
        val a = home()
        assertTrue(a.texts().containsAll(listOf("首页", "资讯", "找月嫂", "健康", "我的", "住家月嫂", "月子餐", "找阿姨", "入院服务", "孕期", "新生儿黄疸护理")))
        // The level icons are stored after the home loads, so they are awaited separately.
        idleShown { PreferenceUtil.getString("com.kw.ddys.YUESAO_LEVEL_ICO").isNotEmpty() }
        // The preference holds a serialized map, read back with ObjectUtil.getObject; it must
        // contain the key 01001.
        assertTrue((com.util.ObjectUtil.getObject(PreferenceUtil.getString("com.kw.ddys.YUESAO_LEVEL_ICO")) as Map<*, *>).containsKey("01001"))

        // 找阿姨 opens the tools; its 育婴师 cell opens the childcare list
        a.findViewById<AdapterView<*>>(R.id.gridview).performItemClick(null, 2, 0)
        // The tools dialog's content view holds its AdapterView as the first child.
        val tools = ShadowDialog.getLatestDialog().findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as AdapterView<*>
        tools.performItemClick(null, (0 until tools.adapter.count).first { (tools.adapter.getItem(it) as ModularMenu).menuValue == "育婴师" }, 0)
        val list = shadowOf(a).nextStartedActivity
        assertEquals(YuesaoListActivity::class.java.name, list.component!!.className)
        // The childcare cell passes "-13" as YuesaoType to the list screen.
        assertEquals("-13", list.getStringExtra("YuesaoType"))
    }

    @Test
    fun personalCentreOpensMenusAndEditsProfileWithAvatar() {
        val phone = "13900000031"
        post("cust/login/v1/getPhoneValicode", "phoneNumber" to phone)
        val id = post("cust/login/v1/register", "phoneNumber" to phone, "valiCode" to backend.smsCode(phone)!!, "password" to "123456")["data"].asString
        legacyLogin(phone, id)
        val a = home()
        a.click(R.id.rl_tab5)
        // The personal centre shows the new customer's phone and member level next to its menu
        // entries.
        idleShown { a.texts().containsAll(listOf("个人中心", phone, "普通会员", "我的订单", "我的评价", "设置")) }
        val list = a.findViewById<AdapterView<*>>(R.id.lvSetting)
        val pos = (0 until list.adapter.count).first { (list.adapter.getItem(it) as ModularMenu).menuValue == "我的订单" }
        list.performItemClick(null, pos, 0)
        assertEquals(PersonalOrdersActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        val pos2 = (0 until list.adapter.count).first { (list.adapter.getItem(it) as ModularMenu).menuValue == "我的评价" }
        list.performItemClick(null, pos2, 0)
        val appraise = shadowOf(a).nextStartedActivity
        assertEquals(PersonalAppraisementActivity::class.java.name, appraise.component!!.className)
        // The appraisement screen is built from its intent, only to check that it starts.
        Robolectric.buildActivity(PersonalAppraisementActivity::class.java, appraise).setup()

        list.performItemClick(null, (0 until list.adapter.count).first { (list.adapter.getItem(it) as ModularMenu).menuValue == "个人资料" }, 0)
        val edit = shadowOf(a).nextStartedActivity
        assertEquals(PersionalInfoEditorActivity::class.java.name, edit.component!!.className)
        val e = Robolectric.buildActivity(PersionalInfoEditorActivity::class.java, edit).setup().get()
        assertTrue(e.texts().contains(phone))
        e.click(R.id.userAvator)
        val pick = shadowOf(e).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Robolectric returns no real result, so an image URI is handed back as the pick's answer.
        // The editor then starts a crop request.
        shadowOf(e).receiveResult(pick.intent, android.app.Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/1")))
        val crop = shadowOf(e).nextStartedActivityForResult
        // The crop result is a 30 by 30 bitmap under "data", which the editor uploads as the
        // avatar.
        shadowOf(e).receiveResult(crop.intent, android.app.Activity.RESULT_OK,
            Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)))
        // The upload is confirmed once the backend reports a non-empty headImgUrl.
        idleShown { post("cust/v1/qryCustomerInfo", "customerId" to id)["data"].asJsonObject["headImgUrl"].asString.isNotEmpty() }
        e.type(R.id.userNickName, "新妈妈")
        e.type(R.id.userName, "王美丽")
        e.click(R.id.btnSave)
        idleShown { e.isFinishing }
        val me = post("cust/v1/qryCustomerInfo", "customerId" to id)["data"].asJsonObject
        assertEquals(listOf("新妈妈", "王美丽"), listOf(me["nickName"].asString, me["customerName"].asString))
    }

    @Test
    fun articleIsReadCollectedAndItsCommentsListed() {
        legacyLogin()
        val a = home()
        val list = a.findViewById<android.widget.ExpandableListView>(R.id.pull_refresh_expandable_list)
        // performItemClick takes a flat position that counts group headers, so the first child of
        // the first group is converted first.
        val flat = list.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(0, 0))
        list.performItemClick(null, flat, 0)
        val read = shadowOf(a).nextStartedActivity
        assertEquals(InformationWebViewActivity::class.java.name, read.component!!.className)
        val w = Robolectric.buildActivity(InformationWebViewActivity::class.java, read).setup().get()
        // The article screen loads the article's page in its WebView.
        assertEquals("https://m.maternity.example/a/ArticleShow/1.html", shadowOf(w.findViewById<android.webkit.WebView>(R.id.webview)).lastLoadedUrl)
        // the page asks for the collection state first: its answer must not come after the add's
        idleShown { w.texts().contains("收藏") && requestsDone() }
        w.click(R.id.headerMenu3)
        idleShown { w.texts().contains("已收藏") }
        // The queued intent is the comments screen, carrying article id 1.
        val comments = shadowOf(w).nextStartedActivity
        assertEquals(1, comments.getIntExtra("articleId", 0))
        val c = Robolectric.buildActivity(CommentListActivity::class.java, comments).setup().get()
        idleShown { c.texts().contains("孕早期按这个吃，孕吐好多了。") }
        // A second seeded comment text must not be listed for this article.
        assertFalse(c.texts().contains("原来月子里可以洗头，涨知识了。"))
        // Querying the collection through the endpoint returns "1" after the add.
        assertEquals("1", post("cust/collection/v1/operArticleCollection", "customerId" to "1001", "articleId" to "1", "operType" to "qry")["data"].asString)
    }

    @Test
    fun serviceIntroductionsShowPricesAndLeadToBooking() {
        legacyLogin()
        val a = home()
        // Wrapped in a local function because the introduction is opened twice, once for each
        // chosen area.
        fun introduction(): ServiceDetailActivity {
            a.findViewById<AdapterView<*>>(R.id.gridview).performItemClick(null, 0, 0)
            val next = shadowOf(a).nextStartedActivity
            assertEquals(ServiceDetailActivity::class.java.name, next.component!!.className)
            val s = Robolectric.buildActivity(ServiceDetailActivity::class.java, next).setup().get()
            // the booking area shows once the introduction page has loaded; Robolectric's WebView loads nothing, so report it loaded
            val web = s.findViewById<android.webkit.WebView>(R.id.service_detail_webview)
            // The chrome client is set only after the screen loads, so the test waits for it
            // before reporting progress.
            idleShown { shadowOf(web).webChromeClient != null }
            // A progress of 100 stands for a finished page load, which shows the booking area.
            shadowOf(web).webChromeClient.onProgressChanged(web, 100)
            return s
        }
        val s = introduction()
        idleShown { s.texts().containsAll(listOf("钻石月嫂", "12800.00", "金牌+", "18800.00")) }
        (s.findViewById<android.widget.RadioGroup>(R.id.service_detail_radiogroup).getChildAt(1)).performClick()
        idleShown { s.texts().containsAll(listOf("10200.00", "15000.00")) }
        s.click(R.id.diamond_book_button)
        val l = Robolectric.buildActivity(YuesaoListActivity::class.java, shadowOf(s).nextStartedActivity).setup().get()
        val lv = l.findViewById<com.handmark.pulltorefresh.library.PullToRefreshListView>(R.id.listView).refreshableView
        idleShown { l.texts().any { it.contains("李娟") } }
        assertFalse(l.texts().any { it.contains("王芳") })
        // With header views the adapter's first data row is at headerViewsCount; its order button
        // opens the booking for that nurse.
        lv.adapter.getView(lv.headerViewsCount, null, lv).findViewById<android.view.View>(R.id.btnOrder).performClick()
        val order = shadowOf(l).nextStartedActivity
        assertEquals(OrderActivity::class.java.name, order.component!!.className)
        // The booking intent carries the chosen nurse as a serialized YuesaoInfo.
        assertEquals("李娟", (order.getSerializableExtra("YUESAO_INFO") as com.kw.ddys.model.YuesaoInfo).name)

        // the prices are those of the area chosen on the home
        a.click(R.id.arealayout)
        val areas = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<AdapterView<*>>(R.id.listView)
        areas.performItemClick(null, (0 until areas.adapter.count).first { (areas.adapter.getItem(it) as AreaInfo).serviceAreaName == "北京" }, 0)
        val beijing = introduction()
        idleShown { beijing.texts().containsAll(listOf("钻石月嫂", "15360.00")) }
    }

    @Test
    fun backBeforeTheFirstTabIsChosenPassesOn() {
        val a = start<MainActivity>()
        // the first tab is chosen 200 ms after start: until then back has no tab to ask
        a.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        idleShown { a.texts().contains("住家月嫂") }
    }

    @Test
    fun webTabScanButtonOpensTheCamera() {
        val a = start<MainActivity>()
        val f = MainFragment.newInstance()
        // commitNow adds the fragment synchronously, so its view can be awaited right away.
        a.supportFragmentManager.beginTransaction().add(R.id.content, f, "web").commitNow()
        idleShown { f.view != null }
        f.view!!.findViewById<android.view.View>(R.id.headerMenu3).performClick()
        assertEquals(CaptureActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        val w = WebViewFragement.newInstance()
        a.supportFragmentManager.beginTransaction().add(R.id.content, w, "web2").commitNow()
        // The header text shows once the web fragment's view is laid out, before its scan button
        // is clicked.
        idleShown { w.view != null && visibleTexts(w.view!!).contains("编辑") }
        w.view!!.findViewById<android.view.View>(R.id.headerMenu3).performClick()
        // The second web fragment's scan button opens the camera screen as well.
        assertEquals(CaptureActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
