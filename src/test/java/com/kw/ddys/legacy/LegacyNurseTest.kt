package com.kw.ddys.legacy

import android.widget.AdapterView
import com.kw.ddys.R
import com.kw.ddys.activity.MainActivity
import com.kw.ddys.activity.OrderActivity
import com.kw.ddys.activity.PersonalFavActivity
import com.kw.ddys.activity.QuickSearchListActivity
import com.kw.ddys.activity.YuesaoDetailActivity
import com.kw.ddys.activity.YuesaoListActivity
import com.kw.ddys.model.ConditionValue
import com.handmark.pulltorefresh.library.PullToRefreshListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** L3 nurse search with condition filters, L4 nurse detail with favourite, L10 my favourites. */
class LegacyNurseTest : LegacyTest() {

    private fun joined(a: android.app.Activity) = a.texts().joinToString("|")

    /** The list ignores a tap within a second of the last one (a static clock shared by all tests): start afresh. */
    private fun tapList(q: QuickSearchListActivity) {
        QuickSearchListActivity::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        val list = q.findViewById<PullToRefreshListView>(R.id.listView).refreshableView
        list.performItemClick(null, list.headerViewsCount, 0)
    }

    @Test
    fun searchWithLevelFilterListsMatchingNursesAndOpensDetail() {
        val a = start<MainActivity>()
        idleShown { a.texts().contains("孕期") }
        a.click(R.id.rl_tab3)
        idleShown { a.texts().containsAll(listOf("金牌月嫂", "钻石月嫂", "皇冠月嫂")) }
        val grid = a.findViewById<AdapterView<*>>(R.id.yuesaoLevelGridView)
        val pos = (0 until grid.adapter.count).first { (grid.adapter.getItem(it) as ConditionValue).dataCode == "01002" }
        grid.performItemClick(null, pos, 0)
        a.click(R.id.btnSearch)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(QuickSearchListActivity::class.java.name, next.component!!.className)
        assertTrue(next.getStringExtra("filter_map")!!.contains("\"yuesaoLevelCode\":\"01002\""))

        val q = Robolectric.buildActivity(QuickSearchListActivity::class.java, next).setup().get()
        idleShown { joined(q).contains("李娟") }
        assertFalse(joined(q).contains("王芳"))
        tapList(q)
        idleShown { shadowOf(q).peekNextStartedActivity() != null }
        val detail = shadowOf(q).nextStartedActivity
        assertEquals(YuesaoDetailActivity::class.java.name, detail.component!!.className)
        val d = Robolectric.buildActivity(YuesaoDetailActivity::class.java, detail).setup().get()
        idleShown { joined(d).contains("李娟") }
    }

    @Test
    fun nurseListOfAKindShowsOnlyThatKind() {
        val a = start<YuesaoListActivity>("YuesaoType" to "-13")
        idleShown { joined(a).contains("周敏") }
        assertFalse(joined(a).contains("王芳"))
    }

    @Test
    fun detailFavouriteShowsInMyFavouritesAndIsRemovedThere() {
        val phone = "13900000041"
        post("cust/login/v1/getPhoneValicode", "phoneNumber" to phone)
        val id = post("cust/login/v1/register", "phoneNumber" to phone, "valiCode" to backend.smsCode(phone)!!, "password" to "123456")["data"].asString
        legacyLogin(phone, id)
        val q = start<QuickSearchListActivity>("filter_map" to "{}")
        idleShown { joined(q).contains("王芳") }
        tapList(q)
        idleShown { shadowOf(q).peekNextStartedActivity() != null }
        val d = Robolectric.buildActivity(YuesaoDetailActivity::class.java, shadowOf(q).nextStartedActivity).setup().get()
        idleShown { d.texts().contains("收藏") }
        d.click(R.id.headerMenu3)
        idleShown { d.texts().contains("已收藏") }
        d.click(R.id.btnOrder)
        assertEquals(OrderActivity::class.java.name, shadowOf(d).nextStartedActivity.component!!.className)

        val f = start<PersonalFavActivity>()
        idleShown { joined(f).contains("王芳") }
        f.click(R.id.btnDeleteFav)
        idleShown { !joined(f).contains("王芳") }
        assertEquals("-1", post("cust/collection/v1/qryIfYuesaoCollected", "customerId" to id, "yuesaoId" to "1")["data"].asString)
    }
}
