/*
 * Checks single rules of the legacy screens: how the request URL is joined, the input checks and
 * server refusals on login, register and password screens, feedback and settings when logged out,
 * which centre menus need a login, and the double-tap guard. Most tests type into fields, click
 * and read the latest toast. A toast from a local check is read at once, while one that needs a
 * server answer is awaited with idleShown. A refused screen must stay open.
 */
package com.kw.ddys.legacy

import android.widget.AdapterView
import com.dalmezo.util.PreferenceUtil
import com.kw.ddys.R
import com.kw.ddys.activity.BaseActivity
import com.kw.ddys.activity.FeedBackActivity
import com.kw.ddys.activity.LoginActivity
import com.kw.ddys.activity.MainActivity
import com.kw.ddys.activity.ModifyPasswordActivity
import com.kw.ddys.activity.PersonalResetPwdActivity
import com.kw.ddys.activity.QuickSearchListActivity
import com.kw.ddys.activity.RegisterActivity
import com.kw.ddys.activity.SettingActivity
import com.kw.ddys.model.ModularMenu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Rules and error paths the legacy screens rest on. */
class LegacyRulesTest : LegacyTest() {

    @Test
    fun requestUrlJoinsTheServerSettingAndPath() {
        // The base URL ends in two slashes and the paths differ in their leading slash, yet both
        // joins must give a single slash.
        PreferenceUtil.setString("BaseUrlKey", "http://10.0.0.1:8080/api//")
        assertEquals("http://10.0.0.1:8080/api/yuesaoClient/x", BaseActivity.getRequestUrl("yuesaoClient/x"))
        assertEquals("http://10.0.0.1:8080/api/yuesaoClient/x", BaseActivity.getRequestUrl("/yuesaoClient/x"))
    }

    @Test
    fun loginRefusesShortPhoneAndWrongPassword() {
        val a = start<LoginActivity>()
        // Ten digits fail the length check before any request is sent, so the toast is read
        // without waiting.
        a.type(R.id.ed_phone, "1380000000")
        a.type(R.id.ed_code, "123456")
        a.click(R.id.btn_login)
        assertEquals("请输入11位的手机号码", ShadowToast.getTextOfLatestToast())
        a.type(R.id.ed_phone, "13800000001")
        a.type(R.id.ed_code, "654321")
        a.click(R.id.btn_login)
        // An 11-digit number with a wrong password goes to the server, so the toast is awaited; no
        // login flag may be stored afterwards.
        idleShown { ShadowToast.getTextOfLatestToast() == "手机号或密码错误" }
        assertFalse(a.isFinishing)
        assertFalse(PreferenceUtil.getBoolean("isLogin"))
    }

    @Test
    fun registerChecksPasswordsAndSmsCode() {
        val phone = "13900000071"
        val a = start<RegisterActivity>("PHONE" to phone)
        a.type(R.id.ed_code, "0000")
        a.type(R.id.ed_pwd, "abcdef")
        a.type(R.id.ed_pwd_confirm, "abcdeg")
        a.click(R.id.btn_register)
        // The password mismatch is caught locally, before the code is sent.
        assertEquals("两次输入的密码不一致，请检查", ShadowToast.getTextOfLatestToast())
        a.type(R.id.ed_pwd_confirm, "abcdef")
        a.click(R.id.btn_register)
        idleShown { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(a.isFinishing)
        // Extracts the code from an SMS text: four digits out of a message, and an empty string
        // for a bare "123456".
        assertEquals("1234", RegisterActivity.getDynamicPassword("验证码 1234，10分钟内有效"))
        assertEquals("", RegisterActivity.getDynamicPassword("123456"))
    }

    @Test
    fun passwordChangesFailWithWrongOldPasswordOrCode() {
        // Logs in as seed customer 1002, whose real password is the one checked at the end.
        legacyLogin("13800000002", "1002")
        val a = start<PersonalResetPwdActivity>()
        a.type(R.id.ed_pwd_old, "000000")
        a.type(R.id.ed_pwd, "new123")
        a.type(R.id.ed_pwd_confirm, "new123")
        a.click(R.id.bt_register)
        idleShown { ShadowToast.getTextOfLatestToast() == "原密码错误" }
        assertFalse(a.isFinishing)

        val m = start<ModifyPasswordActivity>("PHONE" to "13800000002")
        m.type(R.id.ed_code, "9999")
        m.type(R.id.ed_pwd, "new123")
        m.type(R.id.ed_pwd_confirm, "new124")
        m.click(R.id.btn_submit)
        // The mismatch check runs before any request, so its toast is immediate.
        assertEquals("两次输入的密码不一致，请检查", ShadowToast.getTextOfLatestToast())
        m.type(R.id.ed_pwd_confirm, "new123")
        m.click(R.id.btn_submit)
        idleShown { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(m.isFinishing)
        // Both changes were refused, so the old password still logs in; isSuccess "1" marks a
        // successful login.
        assertEquals("1", post("cust/login/v1/userLogin", "phoneNumber" to "13800000002", "password" to "123456")["isSuccess"].asString)
    }

    @Test
    fun emptyFeedbackIsNotSentAndLogoutHiddenWhenLoggedOut() {
        // Empty feedback is refused locally and the screen stays open.
        val f = start<FeedBackActivity>()
        f.click(R.id.btn_submit_suggestion)
        assertEquals("请填写您宝贵的建议", ShadowToast.getTextOfLatestToast())
        assertFalse(f.isFinishing)
        val s = start<SettingActivity>()
        // No login is stored in this test, so the logout button is not shown.
        assertFalse(s.findViewById<android.view.View>(R.id.btn_loginout).isShown)
    }

    @Test
    fun centreMenusNeedLoginExceptSettings() {
        val a = start<MainActivity>()
        idleShown { a.texts().contains("孕期") }
        a.click(R.id.rl_tab5)
        // The centre tab's menu list fills in later, so the wait is for at least one item.
        idleShown { a.findViewById<AdapterView<*>>(R.id.lvSetting)?.adapter?.count ?: 0 > 0 }
        val list = a.findViewById<AdapterView<*>>(R.id.lvSetting)
        // Clicks the menu entry whose ModularMenu.menuValue equals name.
        fun open(name: String) = list.performItemClick(null, (0 until list.adapter.count).first { (list.adapter.getItem(it) as ModularMenu).menuValue == name }, 0)
        open("我的订单")
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        open("设置")
        assertEquals(SettingActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // Settings opens without a login; the queue is then empty, so no other screen was started.
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun quickDoubleTapIsIgnored() {
        // The static last-tap time is reset through reflection, so the first call counts as a
        // fresh tap.
        QuickSearchListActivity::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        assertFalse(QuickSearchListActivity.isFastDoubleClick())
        // A second call straight after the first falls within the guard's window and counts as a
        // double tap.
        assertTrue(QuickSearchListActivity.isFastDoubleClick())
    }
}
