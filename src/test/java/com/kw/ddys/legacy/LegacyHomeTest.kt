package com.kw.ddys.legacy

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.AdapterView
import com.dalmezo.util.PreferenceUtil
import com.kw.ddys.R
import com.kw.ddys.activity.CommentListActivity
import com.kw.ddys.activity.InformationWebViewActivity
import com.kw.ddys.activity.MainActivity
import com.kw.ddys.activity.PersionalInfoEditorActivity
import com.kw.ddys.activity.PersonalAppraisementActivity
import com.kw.ddys.activity.PersonalOrdersActivity
import com.kw.ddys.activity.RuYuanServiceDetailActivity
import com.kw.ddys.activity.ServiceDetailActivity
import com.kw.ddys.activity.YueZiOrderActivity
import com.kw.ddys.activity.YuesaoListActivity
import com.kw.ddys.fragment.MainFragment
import com.kw.ddys.fragment.WebViewFragement
import com.kw.ddys.model.ModularMenu
import com.zxing.activity.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * L1 legacy home, L12 personal centre + profile, L15 articles, L16 service introductions, L17 web tab scan, L18.
 * A tall screen, so the home list lays out its articles below the banner and menus.
 */
@Config(qualifiers = "w360dp-h2400dp")
class LegacyHomeTest : LegacyTest() {

    private fun home(): MainActivity {
        val a = start<MainActivity>()
        idleShown { a.texts().containsAll(listOf("孕早期饮食要点", "住家月嫂")) && PreferenceUtil.getString("com.kw.ddys.AREA_INFO").isNotEmpty() }
        return a
    }

    @Test
    fun homeShowsTabsMenusArticlesAndLevelIcons() {
        val a = home()
        assertTrue(a.texts().containsAll(listOf("首页", "资讯", "找月嫂", "健康", "我的", "住家月嫂", "育婴师", "孕期", "新生儿黄疸护理")))
        idleShown { PreferenceUtil.getString("com.kw.ddys.YUESAO_LEVEL_ICO").isNotEmpty() }
        assertTrue((com.util.ObjectUtil.getObject(PreferenceUtil.getString("com.kw.ddys.YUESAO_LEVEL_ICO")) as Map<*, *>).containsKey("01001"))
    }

    @Test
    fun personalCentreOpensMenusAndEditsProfileWithAvatar() {
        val phone = "13900000031"
        post("cust/login/v1/getPhoneValicode", "phoneNumber" to phone)
        val id = post("cust/login/v1/register", "phoneNumber" to phone, "valiCode" to backend.smsCode(phone)!!, "password" to "123456")["data"].asString
        legacyLogin(phone, id)
        val a = home()
        a.click(R.id.rl_tab5)
        idleShown { a.texts().containsAll(listOf("个人中心", phone, "我的订单", "我的评价", "设置")) }
        val list = a.findViewById<AdapterView<*>>(R.id.lvSetting)
        val pos = (0 until list.adapter.count).first { (list.adapter.getItem(it) as ModularMenu).menuValue == "我的订单" }
        list.performItemClick(null, pos, 0)
        assertEquals(PersonalOrdersActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        val pos2 = (0 until list.adapter.count).first { (list.adapter.getItem(it) as ModularMenu).menuValue == "我的评价" }
        list.performItemClick(null, pos2, 0)
        val appraise = shadowOf(a).nextStartedActivity
        assertEquals(PersonalAppraisementActivity::class.java.name, appraise.component!!.className)
        Robolectric.buildActivity(PersonalAppraisementActivity::class.java, appraise).setup()

        list.performItemClick(null, (0 until list.adapter.count).first { (list.adapter.getItem(it) as ModularMenu).menuValue == "个人资料" }, 0)
        val edit = shadowOf(a).nextStartedActivity
        assertEquals(PersionalInfoEditorActivity::class.java.name, edit.component!!.className)
        val e = Robolectric.buildActivity(PersionalInfoEditorActivity::class.java, edit).setup().get()
        assertTrue(e.texts().contains(phone))
        e.click(R.id.userAvator)
        val pick = shadowOf(e).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(e).receiveResult(pick.intent, android.app.Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/1")))
        val crop = shadowOf(e).nextStartedActivityForResult
        shadowOf(e).receiveResult(crop.intent, android.app.Activity.RESULT_OK,
            Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)))
        idleShown { post("cust/v1/qryCustomerInfo", "customerId" to id)["data"].asJsonObject["headImgUrl"].asString.isNotEmpty() }
        e.type(R.id.userNickName, "新妈妈")
        e.click(R.id.btnSave)
        idleShown { e.isFinishing }
        assertEquals("新妈妈", post("cust/v1/qryCustomerInfo", "customerId" to id)["data"].asJsonObject["nickName"].asString)
    }

    @Test
    fun articleIsReadCollectedAndItsCommentsListed() {
        legacyLogin()
        val a = home()
        val list = a.findViewById<android.widget.ExpandableListView>(R.id.pull_refresh_expandable_list)
        val flat = list.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(0, 0))
        list.performItemClick(null, flat, 0)
        val read = shadowOf(a).nextStartedActivity
        assertEquals(InformationWebViewActivity::class.java.name, read.component!!.className)
        val w = Robolectric.buildActivity(InformationWebViewActivity::class.java, read).setup().get()
        assertEquals("https://m.maternity.example/a/ArticleShow/1.html", shadowOf(w.findViewById<android.webkit.WebView>(R.id.webview)).lastLoadedUrl)
        // the page asks for the collection state first: its answer must not come after the add's
        idleShown { w.texts().contains("收藏") && requestsDone() }
        w.click(R.id.headerMenu3)
        idleShown { w.texts().contains("已收藏") }
        val comments = shadowOf(w).nextStartedActivity
        assertEquals(1, comments.getIntExtra("articleId", 0))
        val c = Robolectric.buildActivity(CommentListActivity::class.java, comments).setup().get()
        idleShown { c.texts().contains("评论列表") && c.texts().size > 2 }
        assertEquals("1", post("cust/collection/v1/operArticleCollection", "customerId" to "1001", "articleId" to "1", "operType" to "qry")["data"].asString)
    }

    @Test
    fun serviceIntroductionsShowPricesAndLeadToBooking() {
        val a = home()
        val grid = a.findViewById<AdapterView<*>>(R.id.gridview)
        grid.performItemClick(null, 0, 0)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(ServiceDetailActivity::class.java.name, next.component!!.className)
        val s = Robolectric.buildActivity(ServiceDetailActivity::class.java, next).setup().get()
        // the booking area shows once the introduction page has loaded; Robolectric's WebView loads nothing, so report it loaded
        val web = s.findViewById<android.webkit.WebView>(R.id.service_detail_webview)
        idleShown { shadowOf(web).webChromeClient != null }
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        idleShown { s.texts().containsAll(listOf("金牌月嫂", "9800.00", "金牌+", "18800.00")) }
        s.click(R.id.jinpai_book_button)
        val list = shadowOf(s).nextStartedActivity
        assertEquals(YuesaoListActivity::class.java.name, list.component!!.className)
        assertEquals("01004", list.getStringExtra("servicePriceParamCode"))

        val r = start<RuYuanServiceDetailActivity>("menuCode" to "-6")
        idleShown { r.texts().containsAll(listOf("入院服务", "金牌月嫂:", "￥9800.00")) }
        r.click(R.id.btn_confirm)
        val order = shadowOf(r).nextStartedActivity
        assertEquals(YueZiOrderActivity::class.java.name, order.component!!.className)
        assertEquals("9800.00", order.getStringExtra("prodPrice"))
    }

    @Test
    fun webTabScanButtonOpensTheCamera() {
        val a = start<MainActivity>()
        val f = MainFragment.newInstance()
        a.supportFragmentManager.beginTransaction().add(R.id.content, f, "web").commitNow()
        idleShown { f.view != null }
        f.view!!.findViewById<android.view.View>(R.id.headerMenu3).performClick()
        assertEquals(CaptureActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        val w = WebViewFragement.newInstance()
        a.supportFragmentManager.beginTransaction().add(R.id.content, w, "web2").commitNow()
        idleShown { w.view != null && visibleTexts(w.view!!).contains("编辑") }
        w.view!!.findViewById<android.view.View>(R.id.headerMenu3).performClick()
        assertEquals(CaptureActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
