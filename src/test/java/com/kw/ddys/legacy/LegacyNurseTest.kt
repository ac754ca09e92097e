/*
 * Drives the legacy nurse screens under Robolectric against the test backend: a search from the
 * home tab with condition grids, typed nurse lists with sort and filter popups, and a favourite
 * set on the detail screen. Each test starts a screen through the LegacyTest helpers and waits
 * with idleShown for the texts it needs. It then taps views and builds the next activity from the
 * intent the previous screen started. Popups are reached through the application shadow's
 * latestPopupWindow, and options are found by their ConditionValue code or value rather than by
 * position. Where a late answer could redo a list, the wait also requires requestsDone.
 */
package com.kw.ddys.legacy

import android.app.DatePickerDialog
import android.widget.AdapterView
import com.dalmezo.util.PreferenceUtil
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
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** Nurse search with condition filters and sorting, nurse detail with favourite, my favourites. */
class LegacyNurseTest : LegacyTest() {

    /**
     * Joins every visible text of the activity with "|", so a test can check for a name or compare
     * the positions at which two names appear.
     */
    private fun joined(a: android.app.Activity) = a.texts().joinToString("|")

    /** The list ignores a tap within a second of the last one (a static clock shared by all tests): start afresh. */
    private fun tapList(q: QuickSearchListActivity) {
        // The field is static, so it is set back to zero through reflection; the next tap then
        // counts as a first tap, whatever earlier tests did.
        QuickSearchListActivity::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        val list = q.findViewById<PullToRefreshListView>(R.id.listView).refreshableView
        // Position headerViewsCount is the first data row, because the pull-to-refresh list puts
        // its header rows ahead of the adapter's items; this opens the top result.
        list.performItemClick(null, list.headerViewsCount, 0)
    }

    /**
     * Searches for twins, expects one seed nurse in the results and another left out, and opens
     * the top result's detail. It then searches again with a 26-day stay and a due date 25 days
     * away, and expects the booked nurse to drop out.
     */
    @Test
    fun searchForTwinsThenByDueDateAndStayListsFreeNursesAndOpensDetail() {
        val a = start<MainActivity>()
        // Waits for the home page and for the stored area list, since the search tab shows its
        // condition options only after both.
        idleShown { a.texts().contains("孕期") && PreferenceUtil.getString("com.kw.ddys.AREA_INFO").isNotEmpty() }
        a.click(R.id.rl_tab3)
        idleShown { a.texts().containsAll(listOf("双胞胎", "26天")) }
        // Clicks the grid item whose ConditionValue.dataCode equals code; first throws when no
        // item matches, so a missing option fails the test at once.
        fun pick(grid: Int, code: String) = a.findViewById<AdapterView<*>>(grid)
            .let { g -> g.performItemClick(null, (0 until g.adapter.count).first { (g.adapter.getItem(it) as ConditionValue).dataCode == code }, 0) }
        pick(R.id.babyNumGridview, "2")
        a.click(R.id.btnSearch)
        // Building the list activity from the started intent carries the chosen conditions into
        // it.
        val q = Robolectric.buildActivity(QuickSearchListActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        idleShown { joined(q).contains("李娟") }
        assertFalse(joined(q).contains("王芳"))
        tapList(q)
        // peek leaves the intent queued, so the next line can still take it with
        // nextStartedActivity.
        idleShown { shadowOf(q).peekNextStartedActivity() != null }
        val detail = shadowOf(q).nextStartedActivity
        assertEquals(YuesaoDetailActivity::class.java.name, detail.component!!.className)
        val d = Robolectric.buildActivity(YuesaoDetailActivity::class.java, detail).setup().get()
        idleShown { joined(d).contains("李娟") }

        // 26 days from day 25: 李娟 is booked from day 20 to 46 of the seed schedule
        pick(R.id.servicedayGridview, "26")
        a.click(R.id.date_layout)
        // Today plus 25 days: if today is the 10th of a 30-day month, the picker is set to the 5th
        // of the next month.
        val due = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 25) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH))
            getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        }
        idleShown { a.findViewById<android.widget.TextView>(R.id.tv_date).text.isNotEmpty() }
        a.click(R.id.btnSearch)
        val busy = Robolectric.buildActivity(QuickSearchListActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        // The check that follows is for an absence, so the wait is for the list's adapter rather
        // than for a name.
        idleShown { busy.findViewById<PullToRefreshListView>(R.id.listView).refreshableView.adapter != null }
        assertFalse(joined(busy).contains("李娟"))
    }

    /**
     * Child-care list (YuesaoType -13): two seed nurses are shown, and sorting by price puts the
     * second one first. Choosing a bachelor's degree in the filter popup then removes that nurse
     * and keeps the other.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp") // all rows of the list on screen
    fun childcareListSortsByPriceAndAppliesTheFilterPopup() {
        val a = start<YuesaoListActivity>("YuesaoType" to "-13")
        idleShown { joined(a).contains("周敏") && joined(a).contains("吴静") && requestsDone() } // no later first-page answer undoes the sort
        assertFalse(joined(a).contains("王芳"))
        a.click(R.id.orderLayout)
        // The sort options open in a PopupWindow; its list is searched by dataValue for the price
        // entry.
        val order = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<AdapterView<*>>(R.id.listView)
        order.performItemClick(null, (0 until order.adapter.count).first { (order.adapter.getItem(it) as ConditionValue).dataValue == "价格" }, 0)
        // The range is empty when the second name is missing, so this holds only once both names
        // are shown in the expected order.
        idleShown { joined(a).indexOf("吴静") in 0 until joined(a).indexOf("周敏") }

        a.click(R.id.filterLayout)
        val f = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // Each of the three option grids must have loaded at least one item; a null adapter counts
        // as zero and fails.
        assertTrue(listOf(R.id.constellationGridview, R.id.zodiacGridview, R.id.educationRangeGridview).all { (f.findViewById<AdapterView<*>>(it).adapter?.count ?: 0) > 0 })
        val school = f.findViewById<AdapterView<*>>(R.id.educationRangeGridview)
        school.performItemClick(null, (0 until school.adapter.count).first { (school.adapter.getItem(it) as ConditionValue).dataValue == "本科" }, 0)
        f.findViewById<android.view.View>(R.id.ok).performClick()
        idleShown { !joined(a).contains("吴静") }
        assertTrue(joined(a).contains("周敏"))
    }

    /**
     * With no sort options loaded, tapping the sort bar must not open a popup; all requests are
     * awaited first, so the tap does not race an answer.
     */
    @Test
    fun sortTappedWhileItsOptionsAreMissingOpensNothing() {
        PreferenceUtil.setString("BaseUrlKey", "http://127.0.0.1:1/api/") // the server is down: no options come
        val a = start<YuesaoListActivity>("YuesaoType" to "-13")
        idleShown { requestsDone() }
        a.click(R.id.orderLayout)
        // No popup has been shown in this test, so latestPopupWindow stays null.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow)
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    fun filterBarOpensEachSectionAndAppliesHomeAgeAndExpertise() {
        val a = start<YuesaoListActivity>("YuesaoType" to "-12")
        idleShown { joined(a).contains("王芳") && requestsDone() }
        // Taps a bar and returns the list in the popup it opened; the service-day section uses a
        // grid with another id, hence the fallback.
        fun popup(bar: Int): AdapterView<*> {
            a.click(bar)
            val v = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
            return v.findViewById(R.id.listView) ?: v.findViewById(R.id.servicedayGridview)
        }
        assertTrue(popup(R.id.serviceDayLayout).adapter.count > 0)
        assertTrue(popup(R.id.yuesaoLevelLayout).adapter.count > 0)
        fun choose(bar: Int, value: String) = popup(bar).let { l ->
            l.performItemClick(null, (0 until l.adapter.count).first { (l.adapter.getItem(it) as ConditionValue).dataValue == value }, 0) }
        // Each choice queries the list again. Which seed nurses come in and go out depends on
        // their home region, birth year and expertise in the seed data.
        choose(R.id.censusRegisterLayout, "北京")
        idleShown { joined(a).contains("刘红") && !joined(a).contains("王芳") }
        choose(R.id.censusRegisterLayout, "广东")
        // requestsDone keeps this answer from arriving after the age choice's answer and undoing
        // it.
        idleShown { requestsDone() && joined(a).contains("王芳") } // its answer in before the next choice's
        choose(R.id.ageRangeLayout, "35-45岁") // 赵丽, born 1984, alone among 广东's month nurses
        idleShown { joined(a).contains("赵丽") && !joined(a).contains("王芳") && !joined(a).contains("刘红") }
        // The expertise choice leaves none of the earlier nurses; requestsDone makes sure the
        // answer is in before an absence is judged.
        choose(R.id.expertiseLayout, "早产儿护理")
        idleShown { requestsDone() && !joined(a).contains("赵丽") }
    }

    /**
     * Favourites a nurse from her detail screen, checks that the order button opens an order, then
     * deletes her on the favourites screen and confirms through the backend.
     */
    @Test
    fun detailFavouriteShowsInMyFavouritesAndIsRemovedThere() {
        val phone = "13900000041"
        post("cust/login/v1/getPhoneValicode", "phoneNumber" to phone)
        // The code requested just before is read back with smsCode; register answers with the new
        // customer id in data.
        val id = post("cust/login/v1/register", "phoneNumber" to phone, "valiCode" to backend.smsCode(phone)!!, "password" to "123456")["data"].asString
        legacyLogin(phone, id)
        // An empty filter map sets no conditions, so the list holds every nurse.
        val q = start<QuickSearchListActivity>("filter_map" to "{}")
        idleShown { joined(q).contains("王芳") }
        tapList(q)
        idleShown { shadowOf(q).peekNextStartedActivity() != null }
        val d = Robolectric.buildActivity(YuesaoDetailActivity::class.java, shadowOf(q).nextStartedActivity).setup().get()
        idleShown { d.texts().contains("收藏") && requestsDone() } // the favourite state is in before the tap
        // The label switches to the favourited text once the backend has stored the favourite.
        d.click(R.id.headerMenu3)
        idleShown { d.texts().contains("已收藏") }
        d.click(R.id.btnOrder)
        assertEquals(OrderActivity::class.java.name, shadowOf(d).nextStartedActivity.component!!.className)

        val f = start<PersonalFavActivity>()
        idleShown { joined(f).contains("王芳") }
        f.click(R.id.btnDeleteFav)
        idleShown { !joined(f).contains("王芳") }
        // Once the favourite is deleted, the backend's collection query for nurse 1 answers "-1".
        assertEquals("-1", post("cust/collection/v1/qryIfYuesaoCollected", "customerId" to id, "yuesaoId" to "1")["data"].asString)
    }
}
