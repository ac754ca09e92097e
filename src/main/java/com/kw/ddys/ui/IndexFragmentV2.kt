/*
 * Home page of a list screen built from adapter delegates: each delegate's isForViewType picks the
 * row type. A YuesaoHomeResponse becomes the header, a String a section title, a
 * YueSaoTopListResponse a horizontal list, an article Item a row, the Ints 1 and 2 fixed blocks,
 * and a CommentList a rotating comment banner. IndexPresenterV2 is a view-less fragment found or
 * added by tag and fills the list, then calls back through the IndexViewV2 methods such as show,
 * updateBaby and orderUnPay. The chosen corp is kept in corpGroupChildItem and mirrored to
 * preferences; the stored JSON is read back at startup. The two banners start turning in onResume
 * and stop in onPause.
 */
package com.kw.ddys.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.dalmezo.util.AlertDialogUtil
import com.dalmezo.util.AppBridge
import com.dalmezo.util.GlideUtils
import com.dalmezo.util.JsonUtil
import com.dalmezo.util.PreferenceUtil
import com.dalmezo.util.Utils
import com.dalmezo.util.addViews
import com.dalmezo.util.formatHtml
import com.dalmezo.util.hide
import com.dalmezo.util.show
import com.dalmezo.util.screenWidth
import com.dalmezo.util.isNullOrEmpty
import com.google.gson.Gson
import com.jaeger.library.StatusBarUtil
import com.garravio.base.impl.StatusViewController
import com.garravio.base.rx.LoginEvent
import com.garravio.base.rx.bus
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.ui.base.HItemMarginDecoration
import com.garravio.base.ui.base.LoadMoreTypePageListFragment
import com.garravio.base.ui.base.OnItemClickListener
import com.garravio.base.ui.base.adapter.AbsDelegationAdapter
import com.garravio.base.ui.base.adapter.AdapterDelegate
import com.garravio.base.ui.base.adapter.AdapterDelegatesManager
import com.garravio.base.ui.base.adapter.SimpleAdapter
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.garravio.base.ui.widgets.DivideLayout
import com.garravio.base.ui.widgets.SquareImageView
import com.garravio.base.ui.widgets.StickyNavLayout
import com.kerchin.widget.GridItemClickListener
import com.kerchin.widget.InsideHeaderLayout
import com.kerchin.widget.Model
import com.kerchin.widget.OutSideDownFrameLayout
import com.kw.ddys.R
import com.kw.ddys.data.AppConstant
import com.kw.ddys.data.dto.ArticleListResponse.Item
import com.kw.ddys.data.dto.ArticleListResponse.Title
import com.kw.ddys.data.dto.CorpGroupInfoResponse
import com.kw.ddys.data.dto.CorpGroupInfoResponse.CorpGroupChildItem
import com.kw.ddys.data.dto.KefuContactListResponse
import com.kw.ddys.data.dto.LbsListResponse.LbsList
import com.kw.ddys.data.dto.YueSaoTopListResponse
import com.kw.ddys.data.dto.YuesaoHomeResponse
import com.kw.ddys.data.dto.YuesaoHomeResponse.Banner
import com.kw.ddys.data.dto.YuesaoHomeResponse.CommentItem
import com.kw.ddys.data.dto.YuesaoHomeResponse.CommentList
import com.kw.ddys.data.dto.YuesaoHomeResponse.TabItem
import com.kw.ddys.data.model.ConfigCityModel
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.ui.baby.BabyHelperActivity
import com.kw.ddys.ui.mine.LoginFragment
import com.kw.ddys.ui.pub.CustomIOSChooseDialog
import com.kw.ddys.ui.pub.CustomerServiceV2Fragment
import com.kw.ddys.ui.pub.KeFuDialog
import com.kw.ddys.ui.yuesao.YueSaoListActivity
import com.kw.ddys.utils.AnimationHelper
import com.kw.ddys.utils.JumpUtil
import com.kw.ddys.utils.verifyLogin
import com.kw.ddys.utils.MainFragmentHelper
import com.nineoldandroids.animation.AnimatorSet
import com.nineoldandroids.animation.ObjectAnimator

import java.util.ArrayList

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.act
import org.jetbrains.anko.support.v4.ctx
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat
import org.json.JSONObject

import timber.log.Timber

/**
 * Also a StickyNavLayout.MoveListener: onEnd is where the header's shown or hidden state arrives
 * and drives the toolbar color and position.
 */
class IndexFragmentV2 : LoadMoreTypePageListFragment<Any>(), IndexViewV2, StickyNavLayout.MoveListener {

    override fun onMove(y: Float) {
    }

    /**
     * 整个HeaderView 是否有显示
     */
    var isHeaderShow: Boolean = false

    /**
     * Built on first access from the fragment's view, so it must not be read before the view
     * exists; requireView throws otherwise.
     */
    val mStatusView by lazy {
        val stickNavLayout = requireView().findViewById<StickyNavLayout>(R.id.stickNavLayout)
        StatusViewController(ctx, stickNavLayout)
    }
    /**
     * Both banner references stay null until their rows are first bound; the lifecycle methods
     * below skip them while null.
     */
    var banner: ConvenientBanner<Banner>? = null
    var bannerComment: ConvenientBanner<CommentItem>? = null

    // Reuses the presenter fragment if it is already attached, otherwise creates and adds it
    override val presenter: IndexPresenterV2 by lazy {
        val tag = IndexPresenterV2::class.java.canonicalName
        val fragment = fm.findFragmentByTag(tag)
        // A missing fragment (null) and a detached one both lead to a new presenter, through the
        // ?: true default.
        if (fragment?.isDetached ?: true) {
            val newPresenter = Fragment.instantiate(context, tag, null) as IndexPresenterV2
            // The presenter receives this fragment's own arguments object.
            newPresenter.arguments = arguments
            // Container id 0 adds the presenter without a view. commitNowAllowingStateLoss attaches
            // it before its first use, even if the host state was already saved.
            fm.beginTransaction().add(0, newPresenter, tag).commitNowAllowingStateLoss()
            newPresenter
        } else {
            fragment as IndexPresenterV2
        }
    }
    private var actionBarHeight: Int = 0

    private val animateTool = AnimationHelper()
     /**
      * Set by initCity during initView and replaced when a location suggestion is confirmed; any
      * read before initView throws UninitializedPropertyAccessException.
      */
     lateinit var corpGroupChildItem: CorpGroupChildItem
    /**
     * The delegate types do not overlap: SafeAdapter takes only the Int 1 and ProfessionAdapter
     * only the Int 2, so each item matches at most one delegate.
     */
    override fun createAdapterDelegate2(): Array<AdapterDelegate<Any>> {
        return arrayOf(HeaderAdapter(this), TitleAdapter(this), YueSaoTopListAdapter(this), Adapter(ctx), SafeAdapter(), ProfessionAdapter(), CommentAdapter(this))
    }

    override fun configListView(recyclerView: RecyclerView) {
        super.configListView(recyclerView)
        recyclerView.backgroundColor = Color.WHITE
    }

    override fun createAdapterDelegate(): Nothing? {
        return null
    }

    override fun initView(view: View) {
        super.initView(view)
        // Content stays hidden until the presenter calls show().
        root.hide()

        actionBarHeight = Utils.getActionBarHeight(ctx)

        val rl = requireView().findViewById<FrameLayout>(R.id.flListView)
        val lp = rl.layoutParams as FrameLayout.LayoutParams
        // Pushes the list below the action bar height so the toolbar does not cover the first row.
        lp.topMargin = actionBarHeight

        // initCity must run before updateCityName, which reads the lateinit corpGroupChildItem.
        initPredictDay()
        initCity()

        // The placeholder text appears only when the saved selection has an empty city_Group; the
        // default selection sets it to the default city name.
        updateCityName("定位中...")

        var kefuList: List<KefuContactListResponse.Item>? = null
        val kefuJson = PreferenceUtil.getString("KefuContactListResponse")
        // A parse failure is logged and handled the same as nothing saved.
        try {
            kefuList = JsonUtil.json2List(kefuJson, KefuContactListResponse.Item::class.java)
        } catch (e: Exception) {
            Timber.e(e, "")
        }
        if (kefuList == null) {
            kefuList = ArrayList()
        }

        Log.i("KnowListFragment", "getKefuContactList--kefuList--" + kefuList)
        // The floating contact icon is shown only when at least one cached contact parsed; null
        // and parse failures both end up as an empty list.
        if (kefuList != null && kefuList.size > 0) {
            requireView().findViewById<ImageView>(R.id.iv_float).show()
        } else {
            requireView().findViewById<ImageView>(R.id.iv_float).hide()
        }

        Log.i("ANIMATE", "initView")
    }

    /**
     * Restores the selection saved under intent_select_corp_key, which setLbsList and the
     * location-menu click write as Gson JSON of CorpGroupChildItem, so the keys match its field
     * names.
     */
    fun initCity() {
        val obj = PreferenceUtil.getString("intent_select_corp_key")
        if (!TextUtils.isEmpty(obj)) {
            val jsstr = obj
            // The saved string must be valid JSON; the JSONObject constructor throws JSONException
            // otherwise, and nothing here catches it.
            val page_data = JSONObject(jsstr)
            var city: String? = ""
            var citycode: String? = ""
            var id: String? = ""
            var sort_by = 0
            var title: String? = ""
            var title_jiajia: String? = ""
            var city_Group: String? = ""

            // optString returns an empty string for a missing key and optInt returns 0, so the !!
            // below do not throw on missing fields.
            city = page_data.optString("city")
            citycode = page_data.optString("citycode")
            id = page_data.optString("id")
            sort_by = page_data.optInt("sort_by")
            title = page_data.optString("title")
            title_jiajia = page_data.optString("title_jiajia")
            city_Group = page_data.optString("city_Group")

            corpGroupChildItem = CorpGroupInfoResponse.CorpGroupChildItem(city!!, citycode!!, id!!, sort_by, title!!, title_jiajia!!, city_Group!!)

        } else {
            // Without a saved selection, the default city name serves as city, title, title_jiajia
            // and city_Group alike.
            corpGroupChildItem = CorpGroupInfoResponse.CorpGroupChildItem(AppConstant.DEFAULT_CITY_NAME, AppConstant.DEFAULT_CITY_CODE.toString(), AppConstant.DEFAULT_CORP_ID.toString(), 0, AppConstant.DEFAULT_CITY_NAME, AppConstant.DEFAULT_CITY_NAME, AppConstant.DEFAULT_CITY_NAME)
        }
        Log.i("IndexFragmentV2", "corpGroupChildItem--" + corpGroupChildItem)
    }

    override fun initListener() {
        super.initListener()

        requireView().findViewById<ImageView>(R.id.ivCustomerService).hide()
        requireView().findViewById<ImageView>(R.id.ivCustomerService)?.onClick {

            var contactParam = ConfigCityModel.getKefuContact()
            // When the configured contact is null or empty, the dialog is opened with sub instead.
            if (contactParam.isNullOrEmpty())
                CustomerServiceV2Fragment.show(fm, sub)
            else
                CustomerServiceV2Fragment.show(fm, contactParam)
        }

        requireView().findViewById<ImageView>(R.id.iv_float)?.onClick {

            KeFuDialog(ctx).show()
        }


        // Logged-in users get the city list. Others get a login prompt, and the current selection
        // is written back to all three preference keys and the title refreshed.
        requireView().findViewById<TextView>(R.id.tvLocationMenu)?.onClick {
            if (UserModel.isLogin()) {
                CityListClick(this@IndexFragmentV2)(it)
            } else {
                AlertDialogUtil.showWarn(ctx, "请登录", { dialog, which ->
                    startActivity(SingleFragmentActivity.newInstance(ctx, SingleFragmentActivity.Option("登录", LoginFragment::class.java)))

                })
                PreferenceUtil.setString("ConfigCityKey", corpGroupChildItem.title)
                // The id is parsed with toInt, so a non-numeric id throws NumberFormatException
                // here.
                PreferenceUtil.setLong("ConfigCorpKey", corpGroupChildItem.id.toInt().toLong())
                PreferenceUtil.setString("intent_select_corp_key", Gson().toJson(corpGroupChildItem))
                updateCityName()
            }

        }
        // After each LoginEvent the index is reloaded for the corp id currently saved under
        // ConfigCorpKey.
        bus {
            BusSubscriber(this@IndexFragmentV2)(this)
            subscribe(LoginEvent::class.java) {


                    presenter.updateIndex(PreferenceUtil.getLong("ConfigCorpKey"))

            }
        }
    }

    /**
     * Only the first location result is used, and an empty list does nothing. Example: saved corp
     * 3 and lbs[0].corp_id "5" opens the dialog; confirming reloads the index for 5 and saves 5.
     */
    fun setLbsList(lbs: List<LbsList>) {
        Log.i("IndexFragmentV2", "List<LbsListResponse.LbsList>--data--" + lbs.toString())

        if (lbs.size > 0) {
            val lbsList = lbs[0]
            val corpIdOld = PreferenceUtil.getLong("ConfigCorpKey")

            Log.i("IndexFragmentV2", "corp_id--" + lbsList.corp_id)
            Log.i("IndexFragmentV2", "corp_id_old--" + corpIdOld)

            // corp_id is a String here; a non-numeric value throws NumberFormatException.
            val corpId = lbsList.corp_id.toLong()

            if (corpId == corpIdOld) {
                //不处理
                return
            } else {
                val dialog = CustomIOSChooseDialog(ctx)
                dialog.setTitle("定位提示")
                dialog.setContent("是否跳转到最近的《" + lbsList.title + "》")
                dialog.setOnRightListener(object : CustomIOSChooseDialog.OnRightClickListener {
                    override fun onRightClick() {
                        //处理后去缓存更新
                        presenter.updateIndex(corpId)
                        PreferenceUtil.setLong("ConfigCorpKey", corpId)

                        corpGroupChildItem = CorpGroupChildItem(lbsList.title_min, AppConstant.DEFAULT_CITY_CODE.toString(), lbsList.corp_id, 0, lbsList.title_min, lbsList.title, lbsList.title_min)
                        Log.i("IndexFragmentV2", "corpGroupChildItem--" + corpGroupChildItem)

                        PreferenceUtil.setString("intent_select_corp_key", Gson().toJson(corpGroupChildItem))

                        updateCityName()

                    }

                })
                dialog.show()
            }


        }
    }

    /**
     * The header click has three outcomes: a guest opens the login screen, a user without a due
     * date starts the date picker flow, and a user with one opens the pregnancy helper.
     */
    private fun initPredictDay() {
        requireView().findViewById<LinearLayout>(R.id.llPredictDay).show()
        updatePredictDayView()

        requireView().findViewById<LinearLayout>(R.id.rl_nav_header)?.onClick {
            if (!UserModel.isLogin()) {
                startActivity(SingleFragmentActivity.newInstance(ctx, SingleFragmentActivity.Option("登录", LoginFragment::class.java)))
                return@onClick
            }
            if (UserModel.predictDay() == null) {
                PredictDayDateAction(PredictDayClick(this@IndexFragmentV2))()
            } else {
                startActivity(BabyHelperActivity.newInstance(ctx, "孕期小助手"))
            }
        }
    }

    /**
     * Places the list lower by the header height minus the action bar, and places the toolbar one
     * action-bar height above its place. After a 1000 ms delay both slide to 0 together over 500
     * ms.
     */
    private fun startAnimation() {
        listView.setTranslationY(resources.getDimension(R.dimen.index_header_height) - actionBarHeight)
        requireView().findViewById<RelativeLayout>(R.id.rlHomeToolBar).setTranslationY(-actionBarHeight.toFloat())

        updateStatusBarColor(resources.getColor(R.color.defCC97E9))

        val lvStartY = listView.getTranslationY()
        var lvEndY = 0f

        val headAnim = ObjectAnimator.ofFloat(listView, "translationY", lvStartY, lvEndY)
        // The blend factor comes from the list's current translationY passed through Utils.cling,
        // not from elapsed time, so the toolbar and status bar colors follow the list's position.
        headAnim.addUpdateListener { animation ->
            if (context == null) {
                return@addUpdateListener
            }

            val startC = resources.getColor(R.color.defCC97E9)
            val endC = resources.getColor(R.color.colorPrimary)

            val f = animation.animatedValue as Float
            val progress = Utils.cling(0f, 1f, f)
            val evalue = Utils.blendColors(startC, endC, progress)
            requireView().findViewById<RelativeLayout>(R.id.rlHomeToolBar).setBackgroundColor(evalue)


            updateStatusBarColor(evalue)
        }

        val homeToolBarAnim = ObjectAnimator.ofFloat(requireView().findViewById<RelativeLayout>(R.id.rlHomeToolBar), "translationY", -actionBarHeight.toFloat(), 0f)
        val animatorSet = AnimatorSet()
        animatorSet.startDelay = 1000
        animatorSet.duration = 500
        animatorSet.playTogether(headAnim, homeToolBarAnim)
        animatorSet.start()
    }

    /**
     * Header shown: toolbar gets defCC97E9 and slides up by actionBarHeight. Header hidden:
     * colorPrimary and back to 0. Example: with actionBarHeight 168 a shown header sends the
     * toolbar to -168.
     */
    override fun onEnd(isShow: Boolean) {
        isHeaderShow = isShow
        val color = if (!isShow) resources.getColor(R.color.colorPrimary) else resources.getColor(R.color.defCC97E9)

        requireView().findViewById<RelativeLayout>(R.id.rlHomeToolBar).setBackgroundColor(color)
        updateStatusBarColor(color)

        endAnimation(requireView().findViewById<RelativeLayout>(R.id.rlHomeToolBar), (if (isShow) -actionBarHeight else 0).toFloat())
    }

    private fun endAnimation(animView: View, end: Float) {
        // Starts from the view's current translation, so a move that is cut short continues from
        // where it is instead of jumping.
        val endAnim = ObjectAnimator.ofFloat(animView, "translationY", animView.translationY, end)
        endAnim.duration = 200
        endAnim.start()
    }

    /**
     * An inner class so that binding can assign the fragment's banner field, which onResume and
     * onPause use.
     */
    inner class HeaderAdapter internal constructor(private val mFragment: BaseFragment) : SimpleAdapter<Any>(R.layout.index_header_layout) {
        val fragment: BaseFragment get() = mFragment

        override fun isForViewType(item: Any): Boolean {
            return item is YuesaoHomeResponse
        }

        @SuppressLint("ResourceAsColor")
        override fun updateView(item: Any) {

            val yuesaoHomeResponse = item as YuesaoHomeResponse
            // setPages runs on every bind; turning starts only for more than one page and only if
            // not already turning, at 3000 ms per page.
            banner = view(R.id.convenientBanner) as ConvenientBanner<Banner>
            if (yuesaoHomeResponse.banner.isNullOrEmpty()) {
                banner!!.hide()
            } else {
                banner!!.show()
                banner!!.setPages(CBViewHolderCreator { AdViewPagerAdapter() }, yuesaoHomeResponse.banner)

                banner!!.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                banner!!.setPageIndicator(intArrayOf(R.drawable.indicator_n, R.drawable.indicator_s))
                if (yuesaoHomeResponse.banner.size > 1) {
                    if (!banner!!.isTurning) {
                        banner!!.startTurning(3000)
                    }

                }
            }
            val rlRoot = view<RelativeLayout>(R.id.rl_root)
            val insideHeaderLayout = view<InsideHeaderLayout>(R.id.insideHeaderLayout)
            val outSideDownFrameLayout = view<OutSideDownFrameLayout>(R.id.outSideDownFrameLayout)

            // The menu is paged 10 icons per page; getPostion turns a page number and in-page
            // position back into an index into menu.
            if (yuesaoHomeResponse.menu.isNotEmpty()) {
                val modules = ArrayList<Model>()
                for (i in yuesaoHomeResponse.menu.indices) {
                    val model1 = Model(yuesaoHomeResponse.menu[i].title, yuesaoHomeResponse.menu[i].thumb)
                    modules.add(model1)
                }
                Log.i("IndexFragmentV2", "data--" + modules)
                outSideDownFrameLayout.setInsideLayout(insideHeaderLayout, rlRoot, modules)
                insideHeaderLayout.setPageSize(10).setGridItemClickListener(object : GridItemClickListener {
                    override fun onClickPager(v: View, pageNumber: Int, position: Int) {
                        handleClick(yuesaoHomeResponse.menu[insideHeaderLayout.getPostion(pageNumber, position)] as YuesaoHomeResponse.TabItem)
                    }
                }).init(modules)
            } else {
                rlRoot.hide()
                insideHeaderLayout.hide()
                outSideDownFrameLayout.hide()
            }

            val flipper = view<ViewFlipper>(R.id.viewFlipper)
            val llFlipper = view<LinearLayout>(R.id.llFlipper)
            // Hidden first and shown only when article_nice is non-null with non-empty data.
            // removeAllViews stops a rebind from stacking duplicate articles.
            llFlipper.hide()
            yuesaoHomeResponse.article_nice?.let { articleNice ->
                articleNice.data.takeIf { it.isNotEmpty() }?.let { mdatas ->
                    llFlipper.show()
                    flipper.removeAllViews()
                    for (data in mdatas) {

                        val view = View.inflate(mFragment.ctx, R.layout.index_article_layout, null)

                        val title = view.findViewById<TextView>(R.id.tvArticleTitle)
                        title.setText(data.title)
                        val ivThumb = view.findViewById<ImageView>(R.id.ivThumb)
                        ivThumb.hide()
                        // The thumbnail appears only for articles with a non-empty image.
                        if (!TextUtils.isEmpty(data.image)) {
                            ivThumb.show()
                            GlideUtils.loadNormalImageView(mFragment.ctx, ivThumb, data.image)
                        }
                        view.onClick {
                            // Builds the article page address from the article id.
                            JumpUtil.startWebActivity(ctx, data.title, String.format("https://m.homecare.example/%s", String.format("a/ArticleShow/%s.html", data.id)))

                        }
                        flipper.addView(view)
                    }
                }
            }


            val glMenuMiddle = view<GridLayout>(R.id.glMenuMiddle)
            // Hidden by default; only a non-empty menu_middle goes to addViews, 3 per row, with
            // MenuMiddleItemAction handling each cell.
            glMenuMiddle.hide()
            if (!yuesaoHomeResponse.menu_middle.isNullOrEmpty()) {
                glMenuMiddle.addViews(yuesaoHomeResponse.menu_middle, 3, MenuMiddleItemAction(this, yuesaoHomeResponse, glMenuMiddle))
            }
        }

        override fun updateListener(item: Any) {
            val ivArticle = view(R.id.ivArticle) as View
            ivArticle.onClick {
                // Opens a fixed knowledge list page whatever the bound item.
                JumpUtil.startWebActivity(ctx, "月子知识", String.format("https://m.homecare.example/%s", String.format("a/ListProduct/%s.html", 4)))
            }
        }

        /**
         * Id 99 opens the caregiver list only after a login check. Ids 100 and 101 pass item.link
         * unchanged. Any other id gets the site base prepended to its link.
         */
        fun handleClick(item: TabItem) {
            when (item.id) {
                99 ->// 管家月嫂
                    mFragment.ctx.verifyLogin { mFragment.startActivity(YueSaoListActivity.newInstance(mFragment.ctx, item.title)) }
                100 ->
                    JumpUtil.jumpIndexTab(mFragment.ctx, item.id, item.title, item.link)
                101 ->
                    JumpUtil.jumpIndexTab(mFragment.ctx, item.id, item.title, item.link)
                else -> JumpUtil.jumpIndexTab(mFragment.ctx, item.id, item.title, String.format("https://m.homecare.example/%s", item.link))
            }
        }


    }


    /**
     * The same strings are matched against the index_title_* resources in onItemClick to choose
     * where a title click goes.
     */
    class TitleAdapter internal constructor(private val fragment: Fragment) : SimpleAdapter<Any>(R.layout.index_title_layout) {

        override fun isForViewType(item: Any): Boolean {
            return item is String
        }

        override fun updateView(item: Any) {

            setText(R.id.tvTitle, item as String)
        }
    }

    class YueSaoTopListAdapter internal constructor(private val fragment: BaseFragment) : SimpleAdapter<Any>(R.layout.index_yuesao_top_list), OnItemClickListener<YueSaoTopListResponse.Item> {
        private lateinit var manager: AdapterDelegatesManager
        private lateinit var topListRecyclerView: RecyclerView

        /**
         * Runs once per holder: the delegate manager, horizontal orientation and a 15dp margin
         * decoration are set up here, so rebinding does not add decorations again.
         */
        override fun initView() {
            super.initView()

            manager = AdapterDelegatesManager()
            topListRecyclerView = view(R.id.recyclerView) as RecyclerView
            val showAdapter = ShowAdapter(fragment.ctx)
            showAdapter.setOnItemClickListener(this)
            manager.addDelegate(showAdapter)
            // Expects the layout to have attached a LinearLayoutManager already; the cast throws
            // otherwise.
            val topLayoutManager = topListRecyclerView.layoutManager as LinearLayoutManager
            topLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            // fragment.activity!! requires the fragment to be attached when the holder is created.
            topListRecyclerView.addItemDecoration(HItemMarginDecoration(fragment.activity!!.dip(15)))
        }

        override fun isForViewType(item: Any): Boolean {
            return item is YueSaoTopListResponse
        }

        override fun updateView(item: Any) {
            val yueSaoTopListResponse = item as YueSaoTopListResponse
            val data = yueSaoTopListResponse.data
            // Each bind makes a new adapter over the response's data with the shared manager.
            val pagesDataAdapter = AbsDelegationAdapter(data, manager)
            topListRecyclerView.adapter = pagesDataAdapter
        }

        override fun onItemClick(position: Int, item: YueSaoTopListResponse.Item) {
            // Needs info_yuesao to be non-null for the clicked item.
            val info_yuesao=item.info_yuesao!!
            JumpUtil.startYueSaoDetails(fragment.ctx,info_yuesao.nickname,info_yuesao.id)
        }
    }

    /**
     * When info_yuesao is null the row is left as it was; an id of 0 clears the image, name and
     * reason and hides the level label.
     */
    class ShowAdapter internal constructor(private val context: Context) : SimpleAdapter<YueSaoTopListResponse.Item>(R.layout.index_show_item_layout) {

        override fun isForViewType(item: Any): Boolean {
            return item is YueSaoTopListResponse.Item
        }

        override fun updateView(item: YueSaoTopListResponse.Item) {

            val ivShow = view(R.id.ivShow) as ImageView
            val levelIcon = view(R.id.iv_level_icon) as ImageView
            val tvLevel = view(R.id.tv_level) as TextView


            if (item.info_yuesao!=null) {
               item.info_yuesao.let { info_yuesao ->
                    if (info_yuesao!!.id==0L){
                        tvLevel.hide()
                        ivShow.setImageDrawable(null)
                        (view(R.id.tvNameArea) as TextView).text = ""
                        (view(R.id.tvReason) as TextView).text = ""
                        return
                    }else{
                        tvLevel.show()
                    }
                    val url = item.info_yuesao!!.headphoto
                    if (!TextUtils.isEmpty(url)) {
                        GlideUtils.loadNormalImageView(context, ivShow, item.info_yuesao!!.headphoto)
                    }
                    // setImageLevel picks the drawable level matching the numeric level.
                    levelIcon.setImageLevel(info_yuesao.level)


                    val tvNameArea = view(R.id.tvNameArea) as TextView
                    tvNameArea.text = item.info_yuesao!!.nickname + "·" + ' ' + item.info_yuesao!!.info_province?.city_name

                    (view(R.id.tvReason) as TextView).text = item.reason

                    // Levels 1 to 7, 8 and 11 to 13 have their own labels and anything else gets
                    // the generic one. Example: level 12 gives 银牌月子管家, and levels 9 and 10 fall to
                    // the default.
                    val level = when (info_yuesao.level) {
                        1 -> "一星月嫂"
                        2 -> "二星月嫂"
                        3 -> "三星月嫂"
                        4 -> "四星月嫂"
                        5 -> "五星月嫂"
                        6 -> "六星月嫂"
                        7 -> "金牌月嫂"
                        8 -> "月子管家"
                        11 -> "铜牌月子管家"
                        12 -> "银牌月子管家"
                        13 -> "金牌月子管家"
                        else -> "月嫂"
                    }
                    tvLevel.text = level
                }

            }

        }
    }

    class SafeAdapter : SimpleAdapter<Any>(R.layout.index_safe_layout) {


        override fun isForViewType(item: Any): Boolean {
            // The list marks this fixed block with the Int 1; Int 2 belongs to ProfessionAdapter.
            return item is Int && item == 1
        }

        override fun updateView(item: Any) {

        }
    }

    class ProfessionAdapter : SimpleAdapter<Any>(R.layout.index_profession_layout) {


        override fun isForViewType(item: Any): Boolean {
            return item is Int && item == 2
        }

        override fun updateView(item: Any) {

            val ivBanner2 = view(R.id.ivBanner1) as ImageView
            val lp = ivBanner2.layoutParams as LinearLayout.LayoutParams
            // Width is the screen width less equal margins on both sides; height keeps a 690:509
            // ratio. Example: screen 1080 and leftMargin 30 give width 1020 and height
            // 1020*509/690 = 752 after integer division.
            lp.width = AppBridge.AppContext().screenWidth() - lp.leftMargin * 2
            lp.height = lp.width * 509 / 690
            ivBanner2.layoutParams = lp
            ivBanner2.setImageResource(R.drawable.index_banner_2)
        }
    }

    class Adapter internal constructor(private val context: Context) : SimpleAdapter<Any>(R.layout.index_know_item_layout) {

        override fun isForViewType(item: Any): Boolean {
            return item is Item
        }

        override fun updateView(item: Any) {
            val data = item as Item
            val sdvImage =
                    view(R.id.sdvImage) as ImageView
            GlideUtils.loadNormalImageView(context, sdvImage, data.image)
            setText(R.id.tvTitle, data.title)
            setText(R.id.tvReason, data.desp)
        }

        override fun updateListener(item: Any) {

        }


    }

    /**
     * Inner so that binding can set the fragment's bannerComment field; pages turn every 3000 ms
     * only when there is more than one comment.
     */
    inner class CommentAdapter internal constructor(val fragment: Fragment) : SimpleAdapter<Any>(R.layout.index_comment_layout) {

        override fun isForViewType(item: Any): Boolean {
            return item is CommentList
        }

        @SuppressLint("ResourceAsColor")
        override fun updateView(item: Any) {
            val commentList = item as CommentList
            bannerComment = view(R.id.commentCvb) as ConvenientBanner<CommentItem>
            bannerComment!!.setPages(CBViewHolderCreator { CommentPagerAdapter(fragment) }, commentList.data)
            bannerComment!!.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
            bannerComment!!.setPageIndicator(intArrayOf(R.drawable.indicator_n, R.drawable.indicator_s))
            if (commentList.data.size > 1) {
                if (!bannerComment!!.isTurning) {
                    bannerComment!!.startTurning(3000)
                }
            }
        }


    }

    /**
     * createView stores mItemView, which UpdateUI reads, so a holder must create its view before
     * being updated.
     */
    class CommentPagerAdapter(private val fragment: Fragment) : Holder<CommentItem>, DivideLayout.ItemClickDivideListener {
        private lateinit var mItemView: View
        override fun createView(context: Context): View {
            mItemView = LayoutInflater.from(context).inflate(R.layout.index_comment_item_layout, null)
            return mItemView
        }

        override fun UpdateUI(context: Context, position: Int, item: CommentItem) {
            Log.i("UpdateUI", "" + item.username)

            val sdvUserHead = mItemView.findViewById<ImageView>(R.id.sdvUserHead)
            GlideUtils.loadCircleImageView(context, sdvUserHead, item.headphoto, R.drawable.default_avatar, R.drawable.default_avatar)
            val tvDdmsName = mItemView.findViewById<TextView>(R.id.tvNameArea)
            tvDdmsName.text = if (TextUtils.isEmpty(item.username)) "" else item.username
            val tvDdyrNumber = mItemView.findViewById<TextView>(R.id.tvDan)
            // Service days appear only when product_days is non-empty; otherwise the line is
            // blank.
            tvDdyrNumber.text = if (!TextUtils.isEmpty(item.product_days)) "服务天数" + item.product_days + "天" else ""
            val tvProductTitle = mItemView.findViewById<TextView>(R.id.tvDes)
            tvProductTitle.text = item.content.formatHtml()
            val tvDdmsProductTAAName = mItemView.findViewById<TextView>(R.id.tvTime)
            // ISODateTimeFormat.date() prints the date as yyyy-MM-dd with no time part.
            tvDdmsProductTAAName.text = DateTime(item.create_at).toString(ISODateTimeFormat.date()).toString()
            val tvProductGrade = mItemView.findViewById<TextView>(R.id.tvScore)
            tvProductGrade.text = item.score.toString() + "分"
            val indivRating = mItemView.findViewById<RatingBar>(R.id.ratingBar)
            indivRating.rating = item.score
            val photos = mItemView.findViewById<DivideLayout>(R.id.dlShow)
            photos.addItem(item.image)
            photos.setItemClickDividerListener(this)
        }

        /**
         * Every photo click opens the user comment page, whatever photo was tapped.
         */
        override fun itemClick(position: Int, data: String) {
            JumpUtil.startUserComment(fragment.ctx)
        }
    }

    /**
     * Article items choose the nice-article or plain-article page by isNice; Title items always
     * open the nice-article page; section titles are routed by comparing them with the title
     * string resources.
     */
    override fun onItemClick(position: Int, item: Any) {
        if (item is Item) {
            val path = if (item.isNice) "a/ArticleNiceView/%s.html" else "a/ArticleShow/%s.html"
            JumpUtil.startWebActivity(ctx, item.title, String.format("https://m.homecare.example/%s", String.format(path, item.id)))

        }
        if (item is Title) {
            JumpUtil.startWebActivity(ctx, (item as Title).title, String.format("https://m.homecare.example/%s", String.format("a/ArticleNiceView/%s.html", (item as Title).id)))
        }
        if (item is String ) {
            if (item==getString(R.string.index_title_2)){
                JumpUtil.startUserComment(ctx)
            }else if (item==getString(R.string.index_title_3)){
                // Switching to the knowledge tab happens only when the host is an IndexActivity;
                // otherwise the click does nothing.
                var mFragmentHelper =    (activity as? IndexActivity)?.let { it.mFragmentHelper }
                mFragmentHelper?.setCurrentItem(MainFragmentHelper.FRAGMENT_KNOWLEDGE)
            }else if (item==getString(R.string.index_title_4)){
                val url = String.format("https://m.homecare.example/%s", String.format("html/%s", "quality_guarantee.html"))
                startActivity(WebActivity.newInstance(ctx, "品质保障", "url" to url))
            }else if (item==getString(R.string.index_title_5)){
                val url = String.format("https://m.homecare.example/%s", String.format("html/%s", "strength.html"))
                startActivity(WebActivity.newInstance(ctx, "专业实力", "url" to url))
            }else if (item==getString(R.string.index_title_1)){
                // Opens the caregiver list with an extra day value of 26.
                startActivity(YueSaoListActivity.newInstance(ctx, "月嫂", "day" to 26))

            }
        }
    }

    override fun layoutResID(): Int {
        return R.layout.index_list_layout
    }

    override  fun onDestroy() {
        super.onDestroy()
        // Releases the floating-icon animation helper.
        animateTool.destroy()
    }

    override  fun onResume() {
        super.onResume()
        // Restarts turning for the banners that have been bound; onPause stops them again.
        if (banner != null) {
            banner!!.startTurning(3000)
        }
        if (bannerComment != null) {
            bannerComment!!.startTurning(3000)
        }
        // The floating-icon animation plays on resume and whenever the fragment becomes visible,
        // and pauses when it is hidden.
        animateTool.play(requireView().findViewById(R.id.iv_float))
    }

    override  fun onPause() {
        super.onPause()
        if (banner != null) {
            banner!!.stopTurning()
        }
        if (bannerComment != null) {
            bannerComment!!.stopTurning()
        }
    }

  override  fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            animateTool.play(requireView().findViewById(R.id.iv_float))
        } else {
            animateTool.pause()
        }
    }


    fun updateStatusBarColor(color: Int) {

        StatusBarUtil.setColor(act, color, 0)
    }



    /**
     * If the previous tip text was non-empty and differs from the new one, the presenter
     * refreshes. Example: the set-tip text changing to 您的预产期6月3日 triggers onRefresh, while an
     * empty previous text does not.
     */
    fun updatePredictDayView() {
        val hasPredictDay = UserModel.predictDay() != null
        // Joda's DateTime treats a null instant as the current time; this value is shown only when
        // a due date exists.
        val time = DateTime(UserModel.predictDay())
        val oldPredictDay = requireView().findViewById<TextView>(R.id.tvBabyTip).text
        requireView().findViewById<TextView>(R.id.tvBabyTip).setText(if (hasPredictDay) "您的预产期" + time.monthOfYear().get() + "月" + time.dayOfMonth().get() + "日" else getString(R.string.index_baby_set_tip))
        if (!oldPredictDay.isNullOrEmpty() && requireView().findViewById<TextView>(R.id.tvBabyTip).text != oldPredictDay) {
            try {
                // Errors from the refresh are logged and do not stop the rest of the update.
                presenter.onRefresh()
            } catch (e: Exception) {
                Timber.e(e, "")

            }

        }
        requireView().findViewById<TextView>(R.id.tvBabyHelper).setText(if (hasPredictDay) "孕期小助手" else "")
    }

    /**
     * Writes title_jiajia to the host IndexActivity's title and to this fragment's own; the
     * location menu shows city_Group, or defaultTxt when that is empty.
     */
    fun updateCityName(defaultTxt: String = AppConstant.DEFAULT_CORP_TITLE) {

        (activity as? IndexActivity)?.let { it.findViewById<TextView>(R.id.tvNavigationTitle)?.text = corpGroupChildItem?.title_jiajia ?: AppConstant.DEFAULT_NAV_TITLE }
        requireView().findViewById<TextView>(R.id.tvNavigationTitle).text = corpGroupChildItem?.title_jiajia ?: AppConstant.DEFAULT_NAV_TITLE
        requireView().findViewById<TextView>(R.id.tvLocationMenu).text = if (!TextUtils.isEmpty(corpGroupChildItem?.city_Group)) corpGroupChildItem?.city_Group else defaultTxt
    }




    override  fun orderUnPay() {
        // Confirming switches the host IndexActivity to its order tab; another host gets no
        // action.
        AlertDialogUtil.show(ctx, "您还有订单未处理，请您到“我的订单”中处理", { _, _ ->

            (activity as? IndexActivity)?.let { it.mFragmentHelper?.setCurrentItem(MainFragmentHelper.FRAGMENT_ORDER) }
        })
    }

    override  fun updatePredictDay() {
        updatePredictDayView()
    }

    /**
     * Redraws every row from the adapter's current data and reveals the content hidden in
     * initView.
     */
    override  fun show() {
        adapter.notifyDataSetChanged()
        root.show()
    }

    /**
     * A null value hides the header. Otherwise the header is filled, and a missing first tip
     * leaves the description empty because the exception is caught.
     */
    override  fun updateBaby(yunQiZhuShou: YuesaoHomeResponse.YunQiZhuShou?) {
        requireView().findViewById<LinearLayout>(R.id.rl_nav_header).show()
        yunQiZhuShou?.let {

            GlideUtils.loadNormalImageView(ctx, requireView().findViewById<SquareImageView>(R.id.ivBabyPic), it.pic)
            requireView().findViewById<TextView>(R.id.tvExpectDay).text = it.expect_baby_day.toString()+"天"
            requireView().findViewById<TextView>(R.id.tvHeightBaby).text = it.height_boy.toString()+"mm"
            requireView().findViewById<TextView>(R.id.tvWeightBaby).text = it.weight_boy.toString()+"g"
            requireView().findViewById<TextView>(R.id.tvTitle).text = it.baby_age_show

            var des=""
            try {
             des = it.tips_lists[0].des
            }catch (e:Exception){
                Timber.e(e, "")

            }
            requireView().findViewById<TextView>(R.id.tvDes).text = des

        } ?: requireView().findViewById<LinearLayout>(R.id.rl_nav_header).hide()
    }

    /**
     * createView keeps the image view that UpdateUI loads and wires to BannerClickAction, so each
     * holder must create its view first.
     */
    class AdViewPagerAdapter : Holder<Banner> {
        private lateinit var ivBanner: ImageView


        override fun createView(context: Context): View {
            val itemView = LayoutInflater.from(context).inflate(R.layout.index_banner_item, null)
            ivBanner = itemView.findViewById(R.id.ivBanner)
            return itemView
        }

        override fun UpdateUI(context: Context, position: Int, item: Banner) {
            Log.i("UpdateUI", "BANNER")
            GlideUtils.loadNormalImageView(context, ivBanner, item.image)
            ivBanner.onClick(BannerClickAction(item, context))
        }
    }

}
