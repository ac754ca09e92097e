/*
 * Holds the app's navigation entry points: most methods build an Intent and start it from the
 * given Context. The Intent usually wraps a title, a fragment class and key-value arguments in
 * SingleFragmentActivity or WebActivity. Web jumps go through startWebActivity, which drops empty
 * URLs and attaches a city code. startShopWebActivity and startIMChatActivity feed into it, and
 * jumpIndexTab and jumpMenuMiddle turn numeric type codes into calls to these builders. Input
 * state comes from saved preferences and the ConfigCityModel and UserModel singletons; the
 * ...Finish variants also register a result callback on the host activity.
 */
package com.kw.ddys.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.Log
import com.dalmezo.ui.ActivityResultHelp
import com.dalmezo.util.JsonUtil
import com.dalmezo.util.PreferenceUtil
import com.dalmezo.util.ToastUtil
import com.dalmezo.util.okFinish
import com.valrelix.note.BabyAddEditFragment
import com.valrelix.note.BabyRecordFragment
import com.valrelix.note.BabyUpdateEditFragment
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.data.AppConstant
import com.kw.ddys.data.dto.CorpInfoResponse
import com.kw.ddys.data.dto.YuesaoHomeResponse
import com.kw.ddys.data.model.ConfigCityModel
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.ui.WebActivity
import com.kw.ddys.ui.cuiru.CuiRuListFragment
import com.kw.ddys.ui.mine.LoginFragment
import com.kw.ddys.ui.partner.PartnerPostFragment
import com.kw.ddys.ui.pub.ImageDetailActivity
import com.kw.ddys.ui.pub.SearchActivity
import com.kw.ddys.ui.web.ComboFragment
import com.kw.ddys.ui.yuesao.CommentListFragment
import com.kw.ddys.ui.yuesao.IndexCuiRuFragment
import com.kw.ddys.ui.yuesao.UserCommentFragment
import com.kw.ddys.ui.yuesao.YuYingListFragment
import com.kw.ddys.ui.yuesao.YueSaoDetailFragment
import com.kw.ddys.ui.yuesao.YueSaoListActivity
import io.reactivex.disposables.CompositeDisposable
import java.net.URLDecoder
import java.util.Date
import org.jetbrains.anko.browse
import org.jetbrains.anko.startActivity

/**
 * A stateless singleton, so its methods can be called from any screen without setup, as long as a
 * live Context or attached Fragment is passed.
 */
object JumpUtil {


    fun startSearchActivity(activity: Activity) {
        activity.startActivity<SearchActivity>()
    }

    /**
     * The city code defaults to the configured city but can be overridden; a null code is sent as
     * the text "null" because Long?.toString() yields that string.
     */
    fun startWebActivity(context: Context, title: String,
                         url: String, citycode: Long? = ConfigCityModel.cityCode()) {
        // Empty or null-like blank URLs end here silently, so callers such as jumpIndexTab and
        // startIMChatActivity can pass unchecked links.
        if (TextUtils.isEmpty(url)) return
        context.startActivity(
            WebActivity.newInstance(context, title, "url" to url, "citycode" to citycode.toString()))
    }

    /**
     * Only URLs that contain AppConstant.SHOP_KEY get the shop variant of WebActivity; every other
     * URL opens as an ordinary web page.
     */
    fun startShopWebActivity(context: Context, title: String, url: String,
                             citycode: Long? = ConfigCityModel.cityCode()) {
        if (url.contains(AppConstant.SHOP_KEY)) {
            context.startActivity(
                WebActivity.newShopInstance(context, title, "url" to url,
                    "citycode" to citycode.toString()))
        } else {
            // This fallback does not forward the citycode argument, so startWebActivity uses its
            // own default from ConfigCityModel.
            startWebActivity(context, title, url)
        }

    }

    /**
     * Reads the saved company info from preferences, picks a chat link, decodes it and opens it as
     * a web page titled with the given title.
     */
    fun startIMChatActivity(context: Context, sub: CompositeDisposable, title: String) {
        val corpInfo = PreferenceUtil.getString("CorpInfoResponse")
        val res = JsonUtil.json2Obj(corpInfo, CorpInfoResponse::class.java)

        // The company with corpId 1 falls back to awt_kefu when chat_link is empty; other
        // companies with an empty chat_link open nothing.
        var connect = res.chat_link
        //chat_link为空且corpId为1时，使用awt_kefu
        if ((connect.isNullOrEmpty()) && ConfigCityModel.corpId().toInt() == 1)
            connect = res.awt_kefu

        // A link must be longer than four characters, so a value such as "abcd" is skipped and
        // "abcde" is decoded and opened.
        if (!connect.isNullOrEmpty() && connect.length > 4) {
            // The link is stored encoded and is decoded with the UTF-8 charset before it is
            // opened.
            val url = URLDecoder.decode(connect, "UTF-8")
            Log.i("********", url)
            startWebActivity(context, title, url)
        }
    }

    /**
     * ImageDetailActivity receives the starting position under "index" and the image addresses as
     * a String array under "images".
     */
    fun startImageDetailsActivity(context: Context, position: Int, dataList: List<String>) {
        val intent = Intent(context, ImageDetailActivity::class.java)
        intent.putExtra("index", position)
        //把图片地址数组传递进相册
        intent.putExtra("images", dataList.toTypedArray() as Array<String>)
        context.startActivity(intent)
    }

    /**
     * All four ids and the role go through as fragment arguments, so CommentListFragment can
     * filter the earlier reviews by caretaker, user, role and comment.
     */
    fun startCommentList(context: Context, yuesao_id: Long, user_id: Long, role: Int, comment_id: Long) {
        context.startActivity(SingleFragmentActivity.newInstance(context,
            SingleFragmentActivity.Option("以往评价", CommentListFragment::class.java,
                "id" to yuesao_id, "userId" to user_id, "role" to role, "commentId" to comment_id)))
    }

    /**
     * 月嫂详情
     */
    fun startYueSaoDetails(context: Context, title: String, id: Long,
                           day: Int = 26,
                           cityName: String = ConfigCityModel.cityName()) {
        // The title gets a fixed prefix before the name, and only id and day reach the fragment;
        // cityName is accepted but not put into the arguments.
        context.startActivity(SingleFragmentActivity.newInstance(context,
            SingleFragmentActivity.Option("月嫂-$title", YueSaoDetailFragment::class.java,
                "id" to id, "day" to day)))
    }

    /**
     * Same screen as startYueSaoDetails, but started for a result. When the detail screen returns
     * OK, okFinish runs on the calling fragment. The !! calls throw if the fragment is not
     * attached to an activity.
     */
    fun startYueSaoDetailsFinish(fragment: Fragment, title: String, id: Long,
                                 day: Int = 26,
                                 cityName: String = ConfigCityModel.cityName()) {
        ActivityResultHelp.start(fragment.activity!!, SingleFragmentActivity.newInstance(fragment.context!!,
            SingleFragmentActivity.Option("月嫂-$title", YueSaoDetailFragment::class.java,
                "id" to id, "day" to day)), object : ActivityResultHelp.ResultAdapter() {
            // This fires only on an OK result; other result codes go to ResultAdapter's default
            // handling.
            override fun onActivityResultOk(data: Intent) {
                fragment.okFinish()
            }
        })
    }

    /**
     * 育婴师详情
     */
    fun startYuYingDetails(context: Context, title: String, id: Long,
                           cityName: String = ConfigCityModel.cityName()) {
        // Reuses YueSaoDetailFragment with "role" set to 2 instead of a day count, so one detail
        // fragment serves both kinds of caretaker.
        context.startActivity(SingleFragmentActivity.newInstance(context,
            SingleFragmentActivity.Option("育婴师-$title", YueSaoDetailFragment::class.java,
                "id" to id, "role" to 2)))
    }

    /**
     * Result-based version of startYuYingDetails: an OK result from the detail screen runs
     * okFinish on the calling fragment, which must be attached.
     */
    fun startYuYingDetailsFinish(fragment: Fragment, title: String, id: Long,
                                 cityName: String = ConfigCityModel.cityName()) {
        ActivityResultHelp.start(fragment.activity!!, SingleFragmentActivity.newInstance(fragment.context!!,
            SingleFragmentActivity.Option("育婴师-$title", YueSaoDetailFragment::class.java,
                "id" to id, "role" to 2)), object : ActivityResultHelp.ResultAdapter() {
            override fun onActivityResultOk(data: Intent) {
                fragment.okFinish()
            }
        })
    }


    /**
     * 宝妈心声
     */
    fun startUserComment(context: Context) {
        context.startActivity(SingleFragmentActivity.newInstance(context,
            SingleFragmentActivity.Option("宝妈心声", UserCommentFragment::class.java)))
    }

    fun startPosterFragment(context: Context) {
        context.startActivity(SingleFragmentActivity.newInstance(context,
            SingleFragmentActivity.Option("宣传海报", PartnerPostFragment::class.java)))
    }


    /**
     * Any exception thrown while opening the market link is caught and shown as a toast instead of
     * reaching the caller.
     */
    fun startMarketPlay(context: Context) {
        try {
            val str = String.format("market://details?id=%s", context.packageName)
            // The second argument asks for a new task, so the call also works from a non-Activity
            // Context.
            context.browse(str, true)
        } catch (e: Exception) {
            ToastUtil.showMessage("您还没有安装应用市场")
        }
    }

    /**
     * Maps a numeric tab type to a screen. Types without a case fall through to the link-based
     * else branch.
     */
    fun jumpIndexTab(context: Context, type: Int, title: String = "",
                     link: String = "", day: Int = 26) {
        when (type) {
            1 -> {
                // The character 找 is removed from the title, so a title "找X" shows as "X"; the
                // link is not used here.
                context.startActivity(
                    YueSaoListActivity.newInstance(context, title.replace("找", ""), "day" to day))
            }
            2 -> {
                context.startActivity(SingleFragmentActivity.newInstance(context,
                    SingleFragmentActivity.Option(title, IndexCuiRuFragment::class.java, "url" to link)))
            }
            4 -> {
                context.startActivity(SingleFragmentActivity.newInstance(context,
                    SingleFragmentActivity.Option(title.replace("找", ""), YuYingListFragment::class.java)))
            }
            5 -> {
                context.startActivity(SingleFragmentActivity.newInstance(context,
                    SingleFragmentActivity.Option(title, ComboFragment::class.java, "url" to link)))
            }
            8 -> {//宝妈心声
                startUserComment(context)
            }

            10 -> {
                context.startActivity(SingleFragmentActivity.newInstance(context,
                    SingleFragmentActivity.Option(title, CuiRuListFragment::class.java)))
            }
            // Type 100 uses the plain WebActivity instance and sends no city code, unlike
            // startWebActivity.
            100 -> context.startActivity(WebActivity.newNormalInstance(context, title, "url" to link))
            101 -> startShopWebActivity(context, title, link)
            else -> {
                // Unknown types with an empty link do nothing at all.
                if (link.isNotEmpty()) {
                    // Links to goods_info.html open in IndexCuiRuFragment instead of the web
                    // screen. The "rename" query value is passed through and is null when the link
                    // has no such parameter.
                    if (link.contains("goods_info.html")) {
                        //商品详情
                        Uri.parse(link).let {
                            context.startActivity(SingleFragmentActivity.newInstance(context,
                                SingleFragmentActivity.Option(title, IndexCuiRuFragment::class.java,
                                    "url" to link, "rename" to it.getQueryParameter("rename"))))

                        }
                    } else startWebActivity(context, title, link)
                }
            }
        }
    }

    fun jumpLeZhi(context: Context, item: YuesaoHomeResponse.TabItem) {
        // The LeZhi credentials come from UserModel. The action doubles as the page URL and as a
        // post field, next to the api id, access token and the user's phone number.
        val cid = UserModel.lezhi()
        context.startActivity(WebActivity.newInstance(context, item.title, "url" to cid.action,
            "postData" to "api_id=${cid.api_id}&action=${cid.action}&token=${cid.access_token}&mobile=${UserModel.phone()}"))
    }

    /**
     * Positions 0 to 2 map to tab types 1, 4 and 3, each with the link appended to a fixed site
     * prefix. Other positions do nothing.
     */
    fun jumpMenuMiddle(context: Context, title: String, position: Int, link: String) {
        when (position) {
            0 -> {
                jumpIndexTab(context, 1, title, "https://m.shop-site.example/$link")
            }
            1 -> {
                jumpIndexTab(context, 4, title, "https://m.shop-site.example/$link")
            }
            2 -> {
                // Type 3 has no case in jumpIndexTab, so it reaches the else branch: the prefixed
                // link is never empty and opens as a goods page or a web page.
                jumpIndexTab(context, 3, title, "https://m.shop-site.example/$link")
            }

        }
    }

    fun startBabyAddEdit(ctx: Context, orderId: Long) {
        ctx.startActivity(SingleFragmentActivity.newInstance(ctx,
            SingleFragmentActivity.Option("宝宝资料", BabyAddEditFragment::class.java,
                "order_id" to orderId)))
    }

    /**
     * Sends the current baby fields with "isUpdate" set to true, so BabyUpdateEditFragment starts
     * filled in rather than blank.
     */
    fun startBabyUpdateEdit(ctx: Context, orderId: Long, babyId: Long,
                            avatar: String, babyName: String, birthday: Date, sex: Int) {
        ctx.startActivity(SingleFragmentActivity.newInstance(ctx,
            SingleFragmentActivity.Option("修改宝宝资料", BabyUpdateEditFragment::class.java,
                "order_id" to orderId, "baby_id" to babyId, "headimg" to avatar, "nickname" to babyName,
                "birthday" to birthday, "sex" to sex, "isUpdate" to true)))
    }

    /**
     * Nursing records are keyed by both order and baby, so both ids are required.
     */
    fun startBabyRecord(ctx: Context, orderId: Long, babyId: Long) {
        ctx.startActivity(SingleFragmentActivity.newInstance(ctx,
            SingleFragmentActivity.Option("护理记录", BabyRecordFragment::class.java,
                "order_id" to orderId, "baby_id" to babyId)))
    }
    /**
     * The page to show after login is passed under "intent_to_page_key" for LoginFragment to act
     * on.
     */
    fun startJsLogin(ctx: Context,toPage: String) {
        ctx.startActivity(SingleFragmentActivity.newInstance(ctx,
            SingleFragmentActivity.Option("登录", LoginFragment::class.java,
                "intent_to_page_key" to toPage)))
    }


}
