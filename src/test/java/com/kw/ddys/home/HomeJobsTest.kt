/*
 * Robolectric tests drive IndexActivity's home, the welcome dialog, the city chooser, H5 pages and
 * the shop through real clicks, then check which screen each click starts by reading the intents
 * it records. Started screens are identified by the SingleFragmentActivity.Option serialized under
 * the "extra" key: its fragment class, title and args. The private helpers handle the plumbing.
 * home waits for a fully loaded IndexFragmentV2. item scrolls a RecyclerView and waits until a
 * holder is laid out. clickable climbs from a label to the view that owns the click listener.
 * Tests that change the RxJava error handler restore it in a finally block.
 */
package com.kw.ddys.home

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.TextView
import com.baidu.location.LocationClient
import com.dalmezo.ui.BridgeActivity
import com.dalmezo.util.PreferenceUtil
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.garravio.base.ui.pub.WebFragment
import com.kw.ddys.R
import com.kw.ddys.account.JobTest
import com.kw.ddys.data.dto.ArticleListResponse
import com.kw.ddys.data.dto.YueSaoTopListResponse
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.ui.IndexActivity
import com.kw.ddys.ui.IndexFragmentV2
import com.kw.ddys.ui.WebActivity
import com.kw.ddys.ui.WelcomeActivity
import com.kw.ddys.ui.web.ShopWebFragment
import com.kw.ddys.ui.yuesao.IndexCuiRuFragment
import com.kw.ddys.ui.yuesao.UserCommentFragment
import com.kw.ddys.ui.yuesao.YuYingListFragment
import com.kw.ddys.ui.yuesao.YueSaoDetailFragment
import com.kw.ddys.utils.LocationHelper
import io.reactivex.plugins.RxJavaPlugins
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The home page, the city choice with the location suggestion, H5 pages and the shop. */
class HomeJobsTest : JobTest() {

    /**
     * Polls until IndexFragmentV2 is attached and its list holds both a YueSaoTopListResponse and
     * at least one article item, so callers can index into list without racing the load. The
     * fragment lookup is repeated on every round because the fragment may be added after the first
     * check.
     */
    private fun home(index: IndexActivity): IndexFragmentV2 {
        var f: IndexFragmentV2? = null
        idleUntil {
            f = index.supportFragmentManager.fragments.firstOrNull { it is IndexFragmentV2 } as IndexFragmentV2?
            f != null && f!!.list.any { it is YueSaoTopListResponse } && f!!.list.any { it is ArticleListResponse.Item }
        }
        return f!!
    }

    /** The item view of list position [pos], scrolled into view. */
    private fun item(list: RecyclerView, pos: Int): View {
        // A RecyclerView binds holders only near its visible window, so without the scroll
        // findViewHolderForAdapterPosition would keep returning null for a far position.
        list.scrollToPosition(pos)
        var v: View? = null
        // Each round runs one frame, so the layout pass caused by the scroll happens before the
        // holder is looked up again.
        idleUntil { frame(); v = list.findViewHolderForAdapterPosition(pos)?.itemView; v != null }
        return v!!
    }

    /** Lets the next frame (layout pass) run. */
    private fun frame() = shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))

    /**
     * Labels found by text are often children of the tile that handles the click, so this walks up
     * the parents until it reaches a view with a listener.
     */
    private fun clickable(v: View): View = if (v.hasOnClickListeners()) v else clickable(v.parent as View)

    /**
     * Depth-first collection of the views with the given id. A matching view is returned as-is, so
     * its own children are not searched.
     */
    private fun all(v: View, id: Int): List<View> = when {
        v.id == id -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { all(v.getChildAt(it), id) }
        else -> emptyList()
    }

    /**
     * Reads the Option that a started intent carries under "extra". The cast fails for an intent
     * without one.
     */
    private fun option(i: Intent) = i.getSerializableExtra("extra") as SingleFragmentActivity.Option
    /**
     * The page address is the "url" entry of the Option's args, read after converting them with
     * toMap.
     */
    private fun url(i: Intent) = option(i).args.toMap()["url"] as String
    /**
     * The safe cast skips started intents that have no Option, so only screens hosting the given
     * fragment class match.
     */
    private fun screenOf(fragment: Class<*>) =
            startedActivity { (it.getSerializableExtra("extra") as? SingleFragmentActivity.Option)?.fragment == fragment }

    /** Banner, menu grid, nurse top list, testimonials, articles shown; each click opens its screen. */
    @Test
    fun homePageAndItsClicks() {
        val index = start(IndexActivity::class.java)
        val home = home(index)
        val texts = visibleTexts(root(index))
        // Passing the collected texts as the message shows what was actually on screen when a
        // label is missing.
        assertTrue(texts.toString(), texts.containsAll(listOf("找月嫂", "找育婴师", "催乳服务", "宝妈心声")))

        // Banner images appear only after a later layout pass, so frames are run until at least
        // one ivBanner exists.
        idleUntil { frame(); all(root(index), R.id.ivBanner).isNotEmpty() }
        all(root(index), R.id.ivBanner).first().performClick()
        val bannerPage = url(startedClass(WebActivity::class.java))   // a seed banner's link
        // Either of two seeded banners may come first, so both of their links are accepted.
        assertTrue(bannerPage, bannerPage == "https://m.maternity.example/a/1.html" || bannerPage.endsWith("/html/tool_pregnancy.html"))

        clickable(findText(root(index), "找育婴师")!!).performClick()
        assertEquals("育婴师", option(screenOf(YuYingListFragment::class.java)).title)
        // The label sits inside its tile, so clickable climbs to the view that opens the goods
        // page.
        clickable(findText(root(index), "专业催乳")!!).performClick() // the third middle tile: its goods page
        assertTrue(url(screenOf(IndexCuiRuFragment::class.java)).endsWith("/html/goods_info.html?rename=cuiru"))

        // The section title is the list entry just before the top list, which is why the title row
        // is read at topPos - 1.
        val topPos = home.list.indexOfFirst { it is YueSaoTopListResponse }
        assertTrue(visibleTexts(item(home.listView, topPos - 1)).contains(getString(R.string.index_title_1)))
        assertTrue(visibleTexts(item(home.listView, topPos)).any { it.startsWith("王阿姨·") })

        // The top-list row nests its own RecyclerView, so item is reused on that inner list to
        // reach the first nurse card.
        val top = item(home.listView, topPos).findViewById<RecyclerView>(R.id.recyclerView)
        item(top, 0).performClick()
        val detail = screenOf(YueSaoDetailFragment::class.java)
        // The first seeded nurse has id 1, passed in the args as a Long.
        assertEquals(1L, option(detail).args.toMap()["id"])

        // home.list mixes strings and data objects; indexOf finds the second section title, whose
        // row opens the comments screen.
        item(home.listView, home.list.indexOf(getString(R.string.index_title_2))).performClick()
        screenOf(UserCommentFragment::class.java)
        val comments = item(home.listView, home.list.indexOfFirst { it is com.kw.ddys.data.dto.YuesaoHomeResponse.CommentList })
        // Which testimonial is bound first is not checked here, so any of the four seeded comment
        // texts passes.
        assertTrue(visibleTexts(comments).any { it.contains("王阿姨非常专业") || it.contains("月子餐很好吃") || it.contains("双胞胎") || it.contains("早教课") })

        val pos = home.list.indexOfFirst { it is ArticleListResponse.Item }
        val article = home.list[pos] as ArticleListResponse.Item
        assertTrue(visibleTexts(item(home.listView, pos)).contains(article.title))
        item(home.listView, pos).performClick()
        val page = startedClass(WebActivity::class.java)
        assertEquals(article.title, option(page).title)
        // The article address ends with the article id, for example id 7 gives ".../7.html".
        assertTrue(url(page), url(page).endsWith("/${article.id}.html"))
    }

    /** A customer with a due date gets her home page and its due-date tip, with no error from its presenter. */
    @Test
    fun homeOfACustomerWithADueDate() {
        // Errors reaching RxJava's global handler are collected instead, so an error the
        // presenter's stream does not handle still fails the later assertEquals.
        val errors = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        try {
            loginAs()
            // The due date is stored on the logged-in user before the activity starts, so the
            // first home load can show the tip.
            UserModel.updatePredictDay(DateTime(2027, 3, 1, 0, 0).toDate())
            val index = start(IndexActivity::class.java)
            home(index)
            // The tip shows the month and day of the date set above.
            assertTrue(visibleTexts(root(index)).contains("您的预产期3月1日"))
            assertEquals(emptyList<Throwable>(), errors)
        } finally {
            // Removing the custom handler keeps the collecting handler from leaking into other
            // tests.
            RxJavaPlugins.reset()
        }
    }

    /** The welcome's links open the terms and the privacy pages; refusing ends the app before the hub opens. */
    @Test
    fun welcomeLinksAndRefusal() {
        val welcome = start(WelcomeActivity::class.java)
        // The welcome screen opens its terms dialog at start; both links and the refusal button
        // are read from that dialog.
        val dialog = latestDialog()
        dialog.findViewById<View>(R.id.tvService).performClick()
        assertEquals("https://m.host.example/html/registerProtocol.html", url(startedClass(WebActivity::class.java)))
        dialog.findViewById<View>(R.id.tvPrivacy).performClick()
        assertEquals("https://m.host.example/html/app_baoma.html", url(startedClass(WebActivity::class.java)))
        dialog.findViewById<View>(R.id.notAgreeBt).performClick()
        assertTrue(welcome.isFinishing)
        // After refusal no further activity is queued, so the hub never opens.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** With the server down, the home page shows the content cached from the last load. */
    @Test
    fun cachedHomeWhenServerIsDown() {
        val first = start(IndexActivity::class.java)
        // A first full load fills the cache that the second start reads.
        home(first)
        // Points the API base at a closed local port, so every request of the second start fails.
        PreferenceUtil.setString("BaseUrlKey", "http://127.0.0.1:1/api/")
        val index = start(IndexActivity::class.java)
        // Only menu labels are awaited here, since the home helper would wait on list content that
        // cannot arrive from the server.
        idleUntil { visibleTexts(root(index)).containsAll(listOf("找月嫂", "找育婴师")) }
        val home = index.supportFragmentManager.fragments.first { it is IndexFragmentV2 } as IndexFragmentV2
        // The top list and articles can only come from the first load's cache, because the server
        // is unreachable.
        assertTrue(home.list.any { it is YueSaoTopListResponse } && home.list.any { it is ArticleListResponse.Item })
    }

    /** The city menu lists the franchises; the location (Baidu stand-in) suggests the nearest; a pick reloads the home page. */
    @Test
    fun chooseCityWithLocationSuggestion() {
        loginAs()
        LocationHelper.reset()
        // The coordinates are stored under LocationClient's preference keys before the activity
        // starts. commit writes them synchronously.
        app.getSharedPreferences(LocationClient.PREFS, Context.MODE_PRIVATE).edit()
                .putString(LocationClient.KEY_LATITUDE, "23.13").putString(LocationClient.KEY_LONGITUDE, "113.26").commit()
        // Granting both location permissions up front avoids a permission prompt when the location
        // is requested.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val index = start(IndexActivity::class.java)
        val home = home(index)
        home.view!!.findViewById<View>(R.id.tvLocationMenu).performClick()
        // The location menu opens BridgeActivity, which in turn starts the CityFragment screen;
        // each started intent is followed in turn.
        val bridge = follow(startedClass(BridgeActivity::class.java))
        val cityIntent = screenOf(com.kw.ddys.ui.city.CityFragment::class.java)
        val city = follow(cityIntent)
        assertEquals("加盟商列表", city.title)

        // the location suggestion: the nearest franchise differs from the current one
        idleUntil { visibleTexts(latestDialog().window!!.decorView).any { it.contains("是否跳转到最近的《家家月嫂(广州)》") } }

        val list = city.findViewById<ExpandableListView>(R.id.elv_listview)
        // The franchise list fills asynchronously; three groups are expected from the seed data.
        idleUntil { list.expandableListAdapter.groupCount == 3 }
        val adapter = list.expandableListAdapter
        // A null convertView makes the adapter inflate a fresh group row, whose city label is
        // read.
        assertEquals("北京", (adapter.getGroupView(2, false, null, list).findViewById<TextView>(R.id.tv_group_city)).text.toString())
        // Clicking the first child of the third group picks that franchise and finishes the city
        // screen with a result.
        adapter.getChildView(2, 0, false, null, list).findViewById<View>(R.id.tv_child_city).performClick()
        assertTrue(city.isFinishing)
        // Robolectric does not deliver activity results by itself, so the city screen's code and
        // intent are handed to the bridge.
        shadowOf(bridge).receiveResult(cityIntent, shadowOf(city).resultCode, shadowOf(city).resultIntent)
        idleUntil { home.view!!.findViewById<TextView>(R.id.tvLocationMenu).text.toString() == "北京" }
        // The pick is kept as the corp id and citycode preferences with the seeded franchise's
        // values.
        assertEquals(3L, PreferenceUtil.getLong("ConfigCorpKey"))
        assertEquals(110100L, PreferenceUtil.getLong("ConfigCorpKeyCitycode"))
        // the home reloads with the franchise's own nurses
        idleUntil { (home.list.firstOrNull { it is YueSaoTopListResponse } as YueSaoTopListResponse?)?.data?.map { it.info_yuesao?.nickname } == listOf("刘阿姨") }
    }

    /**
     * Reads the address that the WebFragment in the content container last loaded. The cast
     * assumes a WebActivity hosting a WebFragment.
     */
    private fun loaded(web: Activity): Uri {
        val f = (web as WebActivity).supportFragmentManager.findFragmentById(com.garravio.base.R.id.content) as WebFragment
        return Uri.parse(shadowOf(f.getWebView()).lastLoadedUrl)
    }

    /** An H5 page gets the app's query parameters; the shop, from its home menu entry, opens its own page with the shop parameters. */
    @Test
    fun h5PagesAndShop() {
        val me = loginAs()
        // Corp id and citycode are set so they can be checked as query parameters of the page.
        PreferenceUtil.setLong("ConfigCorpKey", 2)
        PreferenceUtil.setLong("ConfigCorpKeyCitycode", 103211)
        val web = start(WebActivity::class.java, WebActivity.newInstance(app, "专业实力", "url" to "https://m.homecare.example/html/strength.html?a=1"))
        val u = loaded(web)
        // The original path and its own "a" parameter survive the parameters the app appends.
        assertEquals("/html/strength.html", u.path)
        assertEquals("1", u.getQueryParameter("a"))
        assertEquals("1", u.getQueryParameter("platform"))
        assertEquals(me.user_id.toString(), u.getQueryParameter("user_id"))
        assertEquals(UserModel.token(), u.getQueryParameter("token"))
        assertEquals("2", u.getQueryParameter("_corp_id"))
        assertEquals("103211", u.getQueryParameter("citycode"))
        assertEquals(app.packageManager.getPackageInfo(app.packageName, 0).versionName, u.getQueryParameter("version"))
        // While logged in, no logout flag is added.
        assertNull(u.getQueryParameter("logout"))
        assertTrue(web.title == "专业实力")

        // Logging out before opening the shop makes its page carry logout=1 and no token.
        UserModel.logout()
        val index = start(IndexActivity::class.java)
        idleUntil { findText(root(index), "母婴商城") != null }
        clickable(findText(root(index), "母婴商城")!!).performClick()
        val shopIntent = startedClass(WebActivity::class.java)
        // The shop menu entry opens a WebActivity hosting ShopWebFragment, not a plain
        // WebFragment.
        assertEquals(ShopWebFragment::class.java, option(shopIntent).fragment)
        val shop = loaded(follow(shopIntent))
        assertEquals("1", shop.getQueryParameter("logout"))
        assertEquals("29", shop.getQueryParameter("shop_id"))
        assertNull(shop.getQueryParameter("token"))
    }

    /**
     * Resolves string resources through the test application; these are the section titles stored
     * in home.list.
     */
    private fun getString(id: Int) = app.getString(id)
}
