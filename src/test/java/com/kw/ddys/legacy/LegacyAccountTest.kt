/*
 * Robolectric tests for the older account screens: phone login, SMS registration, password change
 * and reset, feedback and settings. Each test types into fields and clicks buttons on a started
 * activity. It then checks the outcome in shared preferences, in toasts, or by calling the same
 * backend endpoints directly with post. The private register helper creates an account through the
 * endpoints alone, so password tests do not depend on the registration screen.
 */
package com.kw.ddys.legacy

import android.app.Activity
import android.content.Intent
import com.dalmezo.util.PreferenceUtil
import com.kw.ddys.R
import com.kw.ddys.activity.FeedBackActivity
import com.kw.ddys.activity.LoginActivity
import com.kw.ddys.activity.ModifyPasswordActivity
import com.kw.ddys.activity.PersonalResetPwdActivity
import com.kw.ddys.activity.RegisterActivity
import com.kw.ddys.activity.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Login / register / passwords, feedback, settings. */
class LegacyAccountTest : LegacyTest() {

    /**
     * The code request must come first, because backend.smsCode has a code for the phone only
     * after it. The !! fails the test if none was issued.
     */
    private fun register(phone: String, pwd: String) {
        post("cust/login/v1/getPhoneValicode", "phoneNumber" to phone)
        post("cust/login/v1/register", "phoneNumber" to phone, "valiCode" to backend.smsCode(phone)!!, "password" to pwd)
    }

    @Test
    fun passwordLoginKeepsTheCustomer() {
        val a = start<LoginActivity>()
        a.type(R.id.ed_phone, "13800000002")
        a.type(R.id.ed_code, "123456")
        a.click(R.id.btn_login)
        idleUntil { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertTrue(PreferenceUtil.getBoolean("isLogin"))
        // A successful login finishes with RESULT_OK and keeps both the login flag and the
        // customer id of the seeded phone.
        assertEquals("1002", PreferenceUtil.getString("CustomerId"))
    }

    @Test
    fun registerWithSmsCodeThenLogIn() {
        val phone = "13900000021"
        // Built through a controller so the lifecycle can be driven step by step below.
        val c = Robolectric.buildActivity(RegisterActivity::class.java, Intent(RuntimeEnvironment.getApplication(), RegisterActivity::class.java).putExtra("PHONE", phone)).setup()
        val a = c.get()
        // leaving and coming back keeps one SMS receiver, and leaving for good none
        c.pause().stop().restart().resume()
        val sms = Intent("android.provider.Telephony.SMS_RECEIVED")
        // Exactly one SMS receiver after the restart shows that resuming does not register a
        // second one.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sms).size)
        a.click(R.id.btn_code)
        // The code is issued asynchronously, so the test waits for the backend to hold it before
        // typing it.
        idleUntil { backend.smsCode(phone) != null }
        a.type(R.id.ed_code, backend.smsCode(phone)!!)
        a.type(R.id.ed_pwd, "secret1")
        a.type(R.id.ed_pwd_confirm, "secret1")
        a.click(R.id.btn_register)
        idleUntil { a.isFinishing }
        assertEquals(phone, shadowOf(a).resultIntent.getStringExtra("PHONE"))
        // Logging in through the endpoint with the new password proves the registration stored it;
        // isSuccess is "1" on success.
        assertEquals("1", post("cust/login/v1/userLogin", "phoneNumber" to phone, "password" to "secret1")["isSuccess"].asString)
        c.pause().stop().destroy()
        // After destroy no SMS receiver is left.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sms).isEmpty())
    }

    @Test
    fun changePasswordInPersonalCentre() {
        val phone = "13900000022"
        register(phone, "first1")
        // The login endpoint returns the customer id as data, which legacyLogin then stores.
        val id = post("cust/login/v1/userLogin", "phoneNumber" to phone, "password" to "first1")["data"].asString
        legacyLogin(phone, id)
        val a = start<PersonalResetPwdActivity>()
        a.type(R.id.ed_pwd_old, "first1")
        a.type(R.id.ed_pwd, "second2")
        a.type(R.id.ed_pwd_confirm, "second2")
        a.click(R.id.bt_register)
        idleUntil { a.isFinishing }
        // Only the new password is checked: login with it must now succeed.
        assertEquals("1", post("cust/login/v1/userLogin", "phoneNumber" to phone, "password" to "second2")["isSuccess"].asString)
    }

    @Test
    fun forgottenPasswordIsResetWithSmsCode() {
        val phone = "13900000023"
        register(phone, "first1")
        legacyLogin(phone, "0")
        val from = start<PersonalResetPwdActivity>()
        from.click(R.id.bt_forget_pwd)
        // nextStartedActivity removes the intent from Robolectric's queue, so it is read once and
        // kept.
        val next = shadowOf(from).nextStartedActivity
        assertEquals(ModifyPasswordActivity::class.java.name, next.component!!.className)
        assertEquals(phone, next.getStringExtra("PHONE"))

        val a = org.robolectric.Robolectric.buildActivity(ModifyPasswordActivity::class.java, next).setup().get()
        a.click(R.id.btn_code)
        // The toast marks the code request as answered, so backend.smsCode has a value when it is
        // read.
        idleUntil { ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        a.type(R.id.ed_code, backend.smsCode(phone)!!)
        a.type(R.id.ed_pwd, "again3")
        a.type(R.id.ed_pwd_confirm, "again3")
        a.click(R.id.btn_submit)
        idleUntil { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals("1", post("cust/login/v1/userLogin", "phoneNumber" to phone, "password" to "again3")["isSuccess"].asString)
    }

    @Test
    fun feedbackIsSent() {
        val a = start<FeedBackActivity>()
        a.type(R.id.suggest_content, "请增加夜间服务")
        a.type(R.id.contact_infomation, "13800000001")
        a.click(R.id.btn_submit_suggestion)
        idleUntil { a.isFinishing }
        // The toast is the only visible sign that the feedback was accepted.
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun settingsClearCacheCheckUpdateAndLogout() {
        legacyLogin()
        val a = start<SettingActivity>()
        // A small file placed a minute in the past in the cache directory is what the clear action
        // must remove.
        val cached = File(a.cacheDir, "old.tmp").apply { writeText("x"); setLastModified(System.currentTimeMillis() - 60000) }
        a.click(R.id.layout_clear)
        // Clearing asks for confirmation; the positive button performs it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        assertFalse(cached.exists())

        a.click(R.id.layout_version)
        // The version check answers asynchronously; the toast shows no newer version exists.
        idleUntil { ShadowToast.getTextOfLatestToast() == "已经是最新版本" }

        a.click(R.id.layout_feedback)
        // The feedback entry opens FeedBackActivity.
        assertEquals(FeedBackActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        a.click(R.id.btn_loginout)
        // Logging out clears the isLogin flag and closes the settings screen.
        assertFalse(PreferenceUtil.getBoolean("isLogin"))
        assertTrue(a.isFinishing)
    }
}
