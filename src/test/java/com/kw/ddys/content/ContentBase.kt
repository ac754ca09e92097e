package com.kw.ddys.content

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.AppTest
import com.kw.ddys.ui.IndexActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Helpers of the content tests: start screens, find and click shown views. */
abstract class ContentBase : AppTest() {

    /** Starts the app and waits until its home page is shown. */
    fun launch(): IndexActivity = launchApp().also { a ->
        idleUntil { visibleTexts(a.window.decorView).contains("我的") }
    }

    /** Starts the activity of [intent] (as the system would for a started activity). */
    @Suppress("UNCHECKED_CAST")
    fun <A : Activity> open(intent: Intent): A {
        val cls = Class.forName(intent.component!!.className) as Class<A>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The next activity [from] started, started in turn. */
    fun <A : Activity> next(from: Activity): A {
        idleUntil { shadowOf(from).peekNextStartedActivity() != null }
        return open(shadowOf(from).nextStartedActivity)
    }

    fun host(title: String?, cls: Class<out Fragment>, vararg args: Pair<String, Any?>): SingleFragmentActivity =
        open(SingleFragmentActivity.newInstance(org.robolectric.RuntimeEnvironment.getApplication(),
            SingleFragmentActivity.Option(title, cls, *args)))

    fun root(a: Activity): View = a.window.decorView

    fun texts(a: Activity) = visibleTexts(root(a))

    /** Waits until [text] is shown in [a]. */
    fun waitText(a: Activity, text: String) = try {
        idleUntil { texts(a).any { it.contains(text) } }
    } catch (e: AssertionError) {
        throw AssertionError("no '$text' in ${texts(a)}; dialog ${dialogTexts()}")
    }

    /** The shown TextView whose text is [text] (or contains it). */
    fun findText(v: View, text: String): TextView? = when {
        !v.isShown -> null
        v is TextView && v.text.toString().contains(text) -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { findText(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Clicks the shown view with [text], or the nearest ancestor that takes clicks. */
    fun click(a: Activity, text: String) {
        waitText(a, text)
        var v: View? = findText(root(a), text)
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        idle()
    }

    /** Clicks the shown view with [text] under [root], or its nearest ancestor that takes clicks. */
    fun clickIn(root: View, text: String) {
        var v: View? = findText(root, text)
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        idle()
    }

    fun click(v: View) {
        v.performClick()
        idle()
    }

    /** The texts of the latest dialog shown. */
    fun dialogTexts(): List<String> =
        org.robolectric.shadows.ShadowDialog.getLatestDialog()?.let { visibleTexts(it.window!!.decorView) } ?: emptyList()

    /** Waits for a shown dialog with [text]. */
    fun waitDialog(text: String) = try {
        idleUntil { dialogTexts().any { it.contains(text) } }
    } catch (e: AssertionError) {
        throw AssertionError("no '$text' in dialog ${dialogTexts()}")
    }

    /** Clicks the view with [text] in the latest dialog (or its nearest clickable ancestor). */
    fun clickDialog(text: String) {
        waitDialog(text)
        var v: View? = findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView, text)
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        idle()
    }

    /** Presses the positive button of the latest (support) alert dialog after it shows [text]. */
    fun okDialog(text: String) {
        waitDialog(text)
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Asserts that [a] shows each of [expected]. */
    fun assertShown(a: Activity, vararg expected: String) {
        val shown = texts(a)
        expected.forEach { if (shown.none { s -> s.contains(it) }) throw AssertionError("no '$it' in $shown") }
    }

    /** Scrolls every shown list of [a] to its end (the test window shows only the first rows). */
    fun scrollToEnd(a: Activity) {
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is android.support.v7.widget.RecyclerView) v.adapter?.let { if (it.itemCount > 0) v.scrollToPosition(it.itemCount - 1) }
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(root(a))
        idle()
    }

    fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()
}
