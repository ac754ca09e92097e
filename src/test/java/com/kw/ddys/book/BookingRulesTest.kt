package com.kw.ddys.book

import android.app.Activity
import android.support.v4.app.FragmentActivity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.kw.ddys.R
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.ui.yuesao.YueSaoListActivity
import com.kw.ddys.ui.yuesao.YueSaoListPresenter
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
        loginAs()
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
        startConfig()
        JumpUtil.jumpIndexTab(home, 2, "月子套餐", "https://m.homecare.example/html/combo.html")
        val page = next(home)
        waitTexts(page, "立即预约")
        clickText(page, "立即预约")
        val confirm = next(page)
        waitTexts(confirm, "金牌月嫂(1天)", "￥376.92元")
        clickText(confirm, "加购")
        waitTexts(confirm, "1.5", "金牌月嫂(1.5天)", "￥565.38元")
    }
}
