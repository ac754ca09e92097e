package com.kw.ddys

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.dalmezo.util.PreferenceUtil
import com.kw.ddys.data.dto.LoginResponse
import com.kw.ddys.data.dto.db.Account
import com.kw.ddys.data.model.AppModel
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.ui.IndexActivity
import com.kw.ddys.ui.WelcomeActivity
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/** Runs the app (App from the manifest) in Robolectric against the backend stand-in of stubs/backend. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
abstract class AppTest {

    companion object {
        val backend: BackendServer by lazy { BackendServer.start() }
    }

    /**
     * Each test runs a new App, as a new process would: the database handles cached for the last one are
     * dropped, and the city table that App copies in the background is awaited (the area dialog reads it).
     */
    @Before
    fun freshProcess() {
        (com.kw.ddys.data.DBHelp::class.java.getDeclaredField("ormMap").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        (com.litesuits.orm.LiteOrm::class.java.getDeclaredField("INSTANCES").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        idleUntil { PreferenceUtil.getInt("LastCityVersionKey") == 2 }
    }

    /**
     * The test's requests and background work end before the next test's App starts, as they would with
     * its process: an answer delivered later would reach the next test's main looper and views.
     */
    @After
    fun backgroundWorkEnded() {
        val ours = listOf("com.kw.", "com.dalmezo.", "com.garravio.", "com.valrelix.", "com.lidroid.", "com.litesuits.", "retrofit2.", "okhttp3.RealCall", "okhttp3.internal.", "com.bumptech.")
        fun busy(stack: Array<StackTraceElement>) = stack.none { it.methodName in setOf("getTask", "cleanReferenceQueue") || it.className.startsWith("backend.") } &&
                stack.any { f -> ours.any { f.className.startsWith(it) } }
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().any { (t, stack) -> t !== Thread.currentThread() && busy(stack) }) Thread.sleep(10)
    }

    /** App.initEnv clears the setting at launch; point it at the stand-in as the Owner page's switch does. */
    @Before
    fun pointAtBackend() {
        PreferenceUtil.setString("BaseUrlKey", backend.baseUrl())
    }

    /** Logs [phone] in through the app's own SMS login requests and keeps the account as LoginPresenter does. */
    fun loginAs(phone: String = "13800000001"): LoginResponse {
        var answer: LoginResponse? = null
        AppModel.sendSms(phone, "ticket", "randstr").subscribe({}, { throw it })
        idleUntil { backend.smsCode(phone) != null }
        AppModel.login(phone, backend.smsCode(phone)).subscribe({ answer = it }, { throw it })
        idleUntil { answer != null }
        val it = answer!!
        UserModel.login(Account().apply {
            id = it.user_id; token = it.token; this.phone = phone; nickName = it.nickname; role = it.role
        })
        return it
    }

    /**
     * Starts the app as the launcher does: the welcome's privacy dialog is agreed to, which runs the start-up
     * requests, and the hub that the welcome opens is shown.
     */
    fun launchApp(launcher: Intent = Intent(RuntimeEnvironment.getApplication(), WelcomeActivity::class.java)): IndexActivity {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, launcher).setup().get()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.agreeBt).performClick()
        assertTrue(welcome.isFinishing)
        return Robolectric.buildActivity(IndexActivity::class.java, shadowOf(welcome).nextStartedActivity).setup().get()
    }

    /** Runs the main looper until [done] holds (network answers come back through it). */
    fun idleUntil(timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(20)
        }
    }

    /** The texts of the shown TextViews under [v], in tree order. */
    fun visibleTexts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { visibleTexts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
