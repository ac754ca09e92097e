/*
 * Drives the nurse search through Robolectric in two flows. The first searches by name from the
 * nurse list and opens a nurse's detail page. A fresh search screen must then list that nurse in
 * its history. The second starts from a search with no matches and fills in a care request. Each
 * screen is reached from the one before it with next or nextIntent, and idleUntil runs the main
 * looper until the expected views or data appear, so the steps must keep screen order.
 */
package com.kw.ddys.book

import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonParser
import com.squareup.timessquare.CalendarPickerView
import com.kw.ddys.R
import com.kw.ddys.ui.pub.RecordFinishFragment
import com.kw.ddys.ui.pub.RecordFragment
import com.kw.ddys.ui.pub.SearchActivity
import com.kw.ddys.ui.yuesao.YueSaoDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat
import org.robolectric.Shadows.shadowOf

/** Search by name with history, and a care request from the empty list. */
class SearchTest : BookSupport() {

    @Test
    fun searchByNameKeepsHistory() {
        val home = launch()
        waitTexts(home, "找月嫂")
        clickText(home, "找月嫂")
        val list = next(home)
        // The search menu item is pressed only once the list has rows, so the search screen is
        // opened from a loaded list.
        idleUntil { nurses(list).isNotEmpty() }
        shadowOf(list).clickMenuItem(R.id.menu_search)
        val search = next(list)
        assertTrue(search is SearchActivity)
        view<EditText>(search, R.id.etName).setText("王")
        // The wait compares against a one-element list, so any second nurse whose name contains 王
        // would keep it from passing.
        idleUntil { nurses(search) == listOf("王阿姨") }
        clickNurse(search, "王阿姨")
        val detail = nextIntent(search)
        assertEquals(YueSaoDetailFragment::class.java, optionOf(detail).fragment)

        // a new search screen lists the pick in its history
        val again = open(android.content.Intent(search.intent))
        val history = view<android.view.ViewGroup>(again, R.id.gl)
        assertEquals(listOf("王阿姨"), visibleTexts(history))
    }

    @Test
    fun careRequestFromEmptySearch() {
        loginAs()
        // role 1 asks for the due date, role 2 (育婴师) for the appointment; an unpicked date toasts its hint
        for ((role, label) in listOf(1 to "预产期", 2 to "预约时间")) {
            // The phone ends in the role digit, so role 1 gives 13700000001 and role 2 gives
            // 13700000002. This lets each pass find its own request in requests().
            val phone = "1370000000$role"
            val search = open(android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchActivity::class.java).putExtra("role", role))
            view<EditText>(search, R.id.etName).setText("无此人")
            waitTexts(search, "没有找到相关内容", "预约咨询")
            clickText(search, "预约咨询")
            val record = next(search)
            assertEquals(RecordFragment::class.java, optionOf(record.intent).fragment)
            view<EditText>(record, R.id.etContact).setText("张女士")
            view<EditText>(record, R.id.etPhone).setText(phone)
            view<EditText>(record, R.id.etRemark).setText("想找会做月子餐的阿姨")
            clickText(record, "提交")
            assertEquals("请选择$label", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
            // The submit without a date must send nothing, which is checked by finding no stored
            // request with this pass's phone.
            assertTrue(requests().none { it.contains(phone) })
            clickText(record, label)
            // The day is set on the calendar inside the "date" dialog, ten days from now, and
            // confirmed with its tvSubmit. The form then shows that day in tvDate.
            dialog(record, "date").view!!.findViewById<CalendarPickerView>(R.id.calendar).selectDate(DateTime.now().plusDays(10).toDate())
            dialogClick(record, "date", R.id.tvSubmit)
            clickText(record, "提交")
            idleUntil { record.isFinishing }
            assertEquals(RecordFinishFragment::class.java, optionOf(nextIntent(record)).fragment)
            // single() fails on zero or several matches, so exactly one request carrying this
            // phone must have been sent.
            val book = requests().map { JsonParser.parseString(it).asJsonObject }.single { it["phone"].asString == phone }
            assertEquals("张女士", book["username"].asString)
            assertEquals(DateTime.now().plusDays(10).toString(ISODateTimeFormat.date()), view<TextView>(record, R.id.tvDate).text.toString())
            // settle_date is taken as seconds since the epoch and multiplied by 1000 for
            // DateTime's milliseconds. It must fall on the same ISO day that tvDate shows.
            assertEquals(view<TextView>(record, R.id.tvDate).text.toString(), DateTime(book["settle_date"].asLong * 1000).toString(ISODateTimeFormat.date()))
        }
    }
}
