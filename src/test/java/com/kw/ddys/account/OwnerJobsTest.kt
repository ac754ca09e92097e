/*
 * Drives the Owner tab of the hub against the test backend: it opens the tab, finds entries by
 * text or id, and checks the dialogs, started intents and preferences that follow. ownerTab stores
 * the shown OwnerFragment, and shownDialog looks up tagged dialogs in that fragment's child
 * manager, so ownerTab must run first. Started intents are read through startedActivity and
 * startedClass, and follow launches one when its screen is needed.
 */
package com.kw.ddys.account

import android.content.Intent
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.dalmezo.util.PreferenceUtil
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.garravio.base.ui.pub.WebFragment
import com.kw.ddys.R
import com.kw.ddys.data.AppConstant
import com.kw.ddys.ui.IndexActivity
import com.kw.ddys.ui.WebActivity
import com.kw.ddys.ui.mine.OwnerFragment
import com.kw.ddys.ui.mine.YsServiceFragment
import com.kw.ddys.ui.order.CommentFinishFragment
import com.kw.ddys.ui.pub.AboutFragment
import com.kw.ddys.ui.pub.KeFuDialog
import com.kw.ddys.utils.JumpUtil
import io.reactivex.disposables.CompositeDisposable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The jobs of the Owner ("我的") tab: customer service, account cancellation, about/terms, environment switch; rating. */
class OwnerJobsTest : JobTest() {

    /**
     * Set by each ownerTab call; reading it before then throws the lateinit error.
     */
    private lateinit var ownerFragment: Fragment

    private fun ownerTab(): Pair<IndexActivity, View> {
        val index = start(IndexActivity::class.java)
        findText(root(index), "我的")!!.performClick()
        var owner: Fragment? = null
        // The tab's fragment shows up only after the main looper has run, so this polls; only a
        // visible OwnerFragment counts.
        idleUntil { owner = index.supportFragmentManager.fragments.firstOrNull { it is OwnerFragment && it.isVisible }; owner != null }
        ownerFragment = owner!!
        return index to owner!!.view!!
    }

    private fun shownDialog(index: IndexActivity, tag: String): View {
        var v: View? = null
        // The dialog's view exists only once its fragment transaction has run, so the lookup is
        // retried until it is non-null or the wait times out.
        idleUntil { v = (ownerFragment.childFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.view; v != null }
        return v!!
    }

    /**
     * Throws when the intent carries no Option under the extra key.
     */
    private fun option(i: Intent) = i.getSerializableExtra("extra") as SingleFragmentActivity.Option

    /**
     * The Option's args are pairs, turned into a map to read the url entry.
     */
    private fun url(i: Intent) = option(i).args.toMap()["url"] as String

    /** Phone dialog (number from the server, dial), floating button (hotline + WeChat QR), online chat page. */
    @Test
    fun customerService() {
        val (index, owner) = ownerTab()
        findText(owner, "联系客服")!!.performClick()
        val dialog = shownDialog(index, "custom")
        // The number arrives from a server request, so the text is awaited rather than read at
        // once.
        idleUntil { dialog.findViewById<TextView>(R.id.tvPhone).text.toString() == "400-800-0001" }
        dialog.findViewById<View>(R.id.btnAction).performClick()
        assertEquals("tel:400-800-0001", startedActivity { it.action == Intent.ACTION_DIAL }.data.toString())
        (ownerFragment.childFragmentManager.findFragmentByTag("custom") as DialogFragment).dismiss()

        // The floating dialog's texts are asserted only after this response has been stored in
        // preferences.
        idleUntil { PreferenceUtil.getString("KefuContactListResponse").isNotEmpty() }
        owner.findViewById<View>(R.id.iv_float).performClick()
        val kefu = latestDialog() as KeFuDialog
        assertEquals("咨询热线：400-800-0001", kefu.tv_kefu_phone.text.toString())
        // the WeChat QR image loaded in place of the layout's picture
        val layoutPicture = (app.getDrawable(R.drawable.ic_kefu) as android.graphics.drawable.BitmapDrawable).bitmap.width
        // Done once the image holds a bitmap whose width differs from the layout picture's; a
        // loaded image of equal width would run into the 15-second timeout.
        idleUntil { (kefu.iv_kefu_img.drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap?.width.let { it != null && it != layoutPicture } }
        kefu.stv_kefu_operate.performClick()
        assertEquals("tel:400-800-0001", startedActivity { it.action == Intent.ACTION_DIAL }.data.toString())

        // The chat page is opened directly through JumpUtil, once the company info has been
        // stored.
        idleUntil { PreferenceUtil.getString("CorpInfoResponse").isNotEmpty() }
        JumpUtil.startIMChatActivity(index, CompositeDisposable(), "在线咨询")
        val chat = startedClass(WebActivity::class.java)
        assertEquals("在线咨询", option(chat).title)
        assertTrue(url(chat).startsWith("http"))
    }

    /** "注销账号" (logged in) shows the cancellation notice with the service phone. */
    @Test
    fun accountCancellationDialog() {
        // The test logs in first because it checks that the cancellation entry is shown.
        loginAs()
        val (index, owner) = ownerTab()
        val entry = findText(owner, "注销账号")!!
        assertTrue(entry.isShown)
        entry.performClick()
        val dialog = shownDialog(index, "custom")
        idleUntil { dialog.findViewById<TextView>(R.id.tvPhone).text.toString() == "400-800-0001" }
        // Same tagged dialog as in customer service, told apart by this description prefix.
        assertTrue(dialog.findViewById<TextView>(R.id.tvDesc).text.startsWith("为了您的账号安全，请联系客服申请注销"))
        (ownerFragment.childFragmentManager.findFragmentByTag("custom") as DialogFragment).dismiss()
    }

    /** About page (version), its terms pages, and the service-terms pages. */
    @Test
    fun aboutUpgradeAndTerms() {
        val (_, owner) = ownerTab()
        owner.findViewById<View>(R.id.tvAbout).performClick()
        // let tolerates intents whose extra is missing or not an Option, because intents started
        // by other screens pass through this match too.
        val about = follow(startedActivity { it.getSerializableExtra("extra").let { o -> o is SingleFragmentActivity.Option && o.fragment == AboutFragment::class.java } })
        assertEquals("关于", about.title)
        assertTrue(about.findViewById<TextView>(R.id.tvName).text.endsWith("3.6.6"))
        about.findViewById<View>(R.id.llUserProtocol).performClick()
        assertEquals("https://m.host.example/html/registerProtocol.html", url(startedClass(WebActivity::class.java)))
        about.findViewById<View>(R.id.llPrivacy).performClick()
        assertEquals("https://m.host.example/html/app_baoma.html", url(startedClass(WebActivity::class.java)))

        owner.findViewById<View>(R.id.tvService).performClick()
        val terms = follow(startedActivity { (it.getSerializableExtra("extra") as? SingleFragmentActivity.Option)?.fragment == YsServiceFragment::class.java })
        assertEquals("服务条款", terms.title)
        findText(root(terms), "月子服务协议")!!.performClick()
        val page = startedClass(WebActivity::class.java)
        assertEquals("https://m.app-host.example/html/protocol_yuezi.html", url(page))
        assertEquals(WebFragment::class.java, option(page).fragment)
        findText(root(terms), "育婴师服务协议")!!.performClick()
        assertEquals("https://m.app-host.example/html/protocol_yuying.html", url(startedClass(WebActivity::class.java)))
    }

    /** The (hidden) environment entry writes the chosen API base address. */
    @Test
    fun environmentSwitch() {
        val (_, owner) = ownerTab()
        owner.findViewById<View>(R.id.tvBaseUrl).performClick()
        // The items are read from the AlertDialog's ListView; index 1 is the t environment.
        val list = (latestDialog() as android.support.v7.app.AlertDialog).listView
        assertEquals("t环境", list.adapter.getItem(1).toString())
        // performItemClick needs an item view, so one is made by the adapter for position 1.
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        // Each test's pointAtBackend resets BaseUrlKey, so this write does not reach later tests.
        assertEquals(AppConstant.BASE_URL_T, PreferenceUtil.getString("BaseUrlKey"))
    }

    /** After a comment the app offers to rate it; OK opens the market page of the app. */
    @Test
    fun rateTheApp() {
        loginAs()
        // Opens the comment-finished screen with id 1L; the rating prompt is expected as its
        // latest dialog.
        screen("评价完成", CommentFinishFragment::class.java, "id" to 1L)
        positive(latestDialog())
        val market = startedActivity { it.action == Intent.ACTION_VIEW }
        assertEquals("market://details?id=${app.packageName}", market.data.toString())
    }
}
