package com.kw.ddys.legacy

import android.app.Activity
import android.content.Intent
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.widget.TextView
import com.dalmezo.util.PreferenceUtil
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.kw.ddys.AppTest
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Helpers for the legacy Java screens (com.kw.ddys.activity): started by intent, talking to /yuesaoClient/... */
abstract class LegacyTest : AppTest() {

    /** Keeps a legacy login as LoginActivity does on success. */
    fun legacyLogin(phone: String = "13800000001", id: String = "1001") {
        PreferenceUtil.setBoolean("isLogin", true)
        PreferenceUtil.setString("LoginName", phone)
        PreferenceUtil.setString("CustomerId", id)
    }

    /** A follow-up request to the backend stand-in, as the legacy screens send it (form POST, BaseResult answer). */
    fun post(path: String, vararg params: Pair<String, String>): JsonObject {
        val c = URL(backend.baseUrl().trimEnd('/') + "/yuesaoClient/" + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { o -> o.write(params.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray()) }
        return c.inputStream.use { JsonParser.parseString(it.reader().readText()).asJsonObject }
    }

    inline fun <reified T : Activity> start(vararg extras: Pair<String, Any>): T {
        val i = Intent(RuntimeEnvironment.getApplication(), T::class.java)
        extras.forEach { (k, v) ->
            when (v) {
                is String -> i.putExtra(k, v)
                is Int -> i.putExtra(k, v)
                is Long -> i.putExtra(k, v)
                is Boolean -> i.putExtra(k, v)
                is java.io.Serializable -> i.putExtra(k, v)
            }
        }
        return Robolectric.buildActivity(T::class.java, i).setup().get()
    }

    /** True when no request of the legacy screens (sent by the xUtils stand-in) is still on its way. */
    fun requestsDone() = (com.lidroid.xutils.HttpUtils::class.java.getDeclaredField("CLIENT").apply { isAccessible = true }
            .get(null) as okhttp3.OkHttpClient).dispatcher().runningCallsCount() == 0

    /** Like idleUntil, but also lets the clock run on so posted frames lay out lists and delayed posts fire. */
    fun idleShown(done: () -> Boolean) = try {
        idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            done()
        }
    } catch (e: AssertionError) {
        seen.forEach { println("[legacy] ${it.javaClass.simpleName}: ${it.texts()}") }
        println("[legacy] last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        throw e
    }

    private val seen = mutableListOf<Activity>()

    /** Keeps the activities of the test, to show their texts when a wait times out. */
    @org.junit.Before
    fun watchActivities() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : android.app.Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(a: Activity, b: android.os.Bundle?) { seen.add(a) }
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: android.os.Bundle) {}
            override fun onActivityDestroyed(a: Activity) {}
        })
    }

    fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)
    fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    fun Activity.texts() = visibleTexts(window.decorView)
}
