package com.kw.ddys.account

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.dalmezo.ui.BridgeActivity
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.AppTest
import com.kw.ddys.R
import com.kw.ddys.data.dto.db.Account
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.ui.IndexActivity
import com.kw.ddys.ui.mine.ChangeNameFragment
import com.kw.ddys.ui.mine.LoginFragment
import com.kw.ddys.ui.mine.MineFragment
import com.kw.ddys.ui.pub.SimpleDialogActivity
import com.tencent.captchasdk.TCaptchaDialog
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Helpers of the account/home job tests: start screens, find views by text, follow started activities. */
abstract class JobTest : AppTest() {
    /** The account is kept between tests of one run; each job starts logged out. */
    @org.junit.Before
    fun loggedOut() {
        if (UserModel.isLogin()) UserModel.logout()
    }

    val app get() = RuntimeEnvironment.getApplication()

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T {
        val a = Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return a
    }

    fun screen(title: String, fragment: Class<out android.support.v4.app.Fragment>, vararg args: Pair<String, Any?>) =
            start(SingleFragmentActivity::class.java,
                    SingleFragmentActivity.newInstance(app, SingleFragmentActivity.Option(title, fragment, *args)))

    /** Starts the activity the app asked for with [intent] (its class from the component). */
    @Suppress("UNCHECKED_CAST")
    fun follow(intent: Intent): Activity =
            start(Class.forName(intent.component!!.className) as Class<Activity>, intent)

    private val seen = mutableListOf<Intent>()

    /** Waits for a started activity matching [match] (started activities of all screens). */
    fun startedActivity(match: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        idleUntil {
            while (true) {
                val i = shadowOf(app).nextStartedActivity ?: break
                seen.add(i)
            }
            found = seen.firstOrNull(match)
            found != null
        }
        seen.remove(found)
        return found!!
    }

    fun startedClass(cls: Class<*>) = startedActivity { it.component?.className == cls.name }

    fun findText(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { findText(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    fun root(a: Activity): View = a.window.decorView

    fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    fun positive(d: Dialog) = (d as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    fun toastSoon(text: String) = idleUntil { ShadowToast.getTextOfLatestToast()?.toString() == text }
}

class AccountJobsTest : JobTest() {

    /** Phone → captcha → SMS code from the server; a wrong code is refused with its message; the right one logs in. */
    @Test
    fun loginBySmsCode_firstLoginShowsCouponDialog() {
        start(IndexActivity::class.java)
        val login = screen("登录", LoginFragment::class.java)
        val phone = "13800000077"
        login.findViewById<EditText>(R.id.etPhone).setText(phone)
        login.findViewById<View>(R.id.btnAction).performClick()
        val captcha = latestDialog() as TCaptchaDialog
        findText(captcha.window!!.decorView, "点击完成验证")!!.performClick()
        idleUntil { backend.smsCode(phone) != null }
        toastSoon("发送成功")
        assertEquals("60 S", login.findViewById<TextView>(R.id.btnAction).text.toString())

        val code = backend.smsCode(phone)!!
        login.findViewById<CheckBox>(R.id.btnProtocol).isChecked = true
        login.findViewById<EditText>(R.id.etCode).setText(if (code == "0000") "1111" else "0000")
        login.findViewById<View>(R.id.btnSub).performClick()
        toastSoon("验证码错误")
        assertFalse(UserModel.isLogin())

        login.findViewById<EditText>(R.id.etCode).setText(code)
        login.findViewById<View>(R.id.btnSub).performClick()
        idleUntil { UserModel.isLogin() }
        assertEquals(phone, UserModel.phone())
        val hub = startedClass(IndexActivity::class.java) // back to the running hub, not a second one above it
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.packageManager.getActivityInfo(hub.component!!, 0).launchMode)
        assertTrue(login.isFinishing)
        // first login: the index screen opens the first-login coupon dialog
        val coupon = follow(startedClass(SimpleDialogActivity::class.java))
        idleUntil { visibleTexts(root(coupon)).contains("恭喜你免费获得1张优惠券") }
    }

    /** "退出登录" on the profile page, confirmed, logs out and restarts the index screen. */
    @Test
    fun logout() {
        loginAs()
        start(IndexActivity::class.java)
        val mine = screen("个人信息", MineFragment::class.java)
        mine.findViewById<View>(R.id.btnAction).performClick()
        positive(latestDialog())
        idleUntil { !UserModel.isLogin() }
        assertTrue(mine.isFinishing)
        startedClass(IndexActivity::class.java)
    }

    /** A request answered 10001 (token unknown to the server) logs the user out. */
    @Test
    fun forcedLogoutOnExpiredToken() {
        val me = loginAs()
        UserModel.login(Account().apply { id = me.user_id; token = "expired"; phone = "13800000001" })
        start(IndexActivity::class.java) // its unpaid-order check goes out with the token
        idleUntil { !UserModel.isLogin() }
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast())
        startedClass(IndexActivity::class.java)
    }

    /** Nickname, due date and avatar (gallery pick, upload) are saved on the server and shown. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // as the start command draws
    fun editNicknameDueDateAndAvatar() {
        loginAs("13800000078")
        val name = screen("修改昵称", ChangeNameFragment::class.java)
        name.findViewById<EditText>(R.id.etName).apply { setText("小雨妈妈") }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        idleUntil { name.isFinishing }
        assertEquals("小雨妈妈", UserModel.nickName())

        val mine = screen("个人信息", MineFragment::class.java)
        assertEquals("小雨妈妈", mine.findViewById<TextView>(R.id.tvName).text.toString())
        mine.findViewById<View>(R.id.llPredictDay).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvSubmit) != null }
        val dateDialog = latestDialog()
        dateDialog.findViewById<View>(R.id.tvSubmit).performClick()
        val today = DateTime().toString(ISODateTimeFormat.date())
        idleUntil { mine.findViewById<TextView>(R.id.tvDate).text.toString() == today }

        val picture = File(app.cacheDir, "me.png")
        picture.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        mine.findViewById<View>(R.id.ll).performClick()
        val bridge = follow(startedClass(BridgeActivity::class.java))
        val pick = startedActivity { it.action == Intent.ACTION_PICK }
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.data)
        shadowOf(bridge).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // the server keeps the upload's relative path; the app keeps it behind its endpoint
        val endpoint = app.getString(R.string.endpoint) + "/"
        idleUntil { UserModel.avatar().startsWith(endpoint + "files/") }
        val kept = UserModel.avatar().removePrefix(endpoint)

        val server = loginAs("13800000078")
        assertEquals("小雨妈妈", server.nickname)
        assertEquals(backend.baseUrl().removeSuffix("api/") + kept, server.headphoto)
        assertTrue(java.net.URL(server.headphoto).readBytes().isNotEmpty())
        assertTrue(Math.abs(server.predict_day.time - System.currentTimeMillis()) < 2 * 24 * 3600 * 1000L)
    }
}
