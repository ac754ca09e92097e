package com.kw.ddys.book

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.kw.ddys.R
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.ui.yuesao.YueSaoListActivity
import com.kw.ddys.utils.JumpUtil
import com.squareup.timessquare.CalendarPickerView
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Rules the booking jobs rest on: sort requests, form checks, schedule dates, day and price rules. */
class BookingRulesTest : BookSupport() {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun nurseList(): Activity {
        launch()
        cancelUnpaid(UserModel.token())
        val list = open(YueSaoListActivity.newInstance(app, "月嫂", "day" to 26))
        idleUntil { nurses(list).size == 4 }
        return list
    }

    /** The order screen of the nurse [name], reached through her detail page. */
    private fun confirmFor(list: Activity, name: String): Activity {
        clickNurse(list, name)
        val detail = next(list)
        waitTexts(detail, name)
        clickText(detail, "预约")
        val confirm = next(detail)
        waitTexts(confirm, "南山区科技园一路1号")
        return confirm
    }

    private fun toastAfterSubmit(confirm: Activity): String? {
        ShadowToast.reset()
        clickText(confirm, "提交订单")
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun shortServiceAddsHalfDaysAndIsPricedPerDay() {
        val home = launch()
        cancelUnpaid(UserModel.token())
        JumpUtil.jumpIndexTab(home, 2, "月子套餐", "https://m.homecare.example/html/combo.html")
        val page = next(home)
        waitTexts(page, "立即预约")
        clickText(page, "立即预约")
        val confirm = next(page)
        waitTexts(confirm, "金牌月嫂(1天)", "￥380元")
        clickText(confirm, "加购")
        waitTexts(confirm, "1.5", "金牌月嫂(1.5天)", "￥570元")
    }

    /** The order form names what is missing; a nurse busy in the service period is reported, a free date is not. */
    @Test
    fun orderFormChecksAndScheduleClash() {
        val list = nurseList()
        ShadowToast.reset()
        val confirm = confirmFor(list, "王阿姨")
        // her first busy spell starts 5 days from now, inside the 26 days from the due date (today when unset)
        assertEquals("月嫂档期已被占用，请重新选择", ShadowToast.getTextOfLatestToast())

        view<EditText>(confirm, R.id.etPhone).setText("")
        assertEquals("请填写联系电话", toastAfterSubmit(confirm))
        view<EditText>(confirm, R.id.etPhone).setText("13800000001")
        assertEquals("请选择地区", toastAfterSubmit(confirm))
        clickText(confirm, "服务地区")
        dialogClick(confirm, "city", R.id.tvSubmit)
        view<EditText>(confirm, R.id.etAddress).setText("")
        assertEquals("请填写详细地址", toastAfterSubmit(confirm))
        view<EditText>(confirm, R.id.etAddress).setText("南山区科技园一路1号")
        assertEquals("请阅读并同意《安心护理月子服务》相关条款", toastAfterSubmit(confirm))

        // 40 days on, 26 days of service fall between her two busy spells
        val free = DateTime.now().plusDays(40)
        view<android.view.View>(confirm, R.id.llDate).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        (dialog(confirm, "date").view!!.findViewById<CalendarPickerView>(R.id.calendar)).selectDate(free.toDate())
        ShadowToast.reset()
        dialogClick(confirm, "date", R.id.tvSubmit)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals(free.toString("yyyy-MM-dd"), view<TextView>(confirm, R.id.tvDate).text.toString())
    }
}
