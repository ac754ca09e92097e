/*
 * Shows a sortable, filterable list of YueSao items with an optional auto-turning banner and a
 * floating contact button. Sort taps and filter events write criteria such as order, desc, buyDay
 * and level into a shared headless presenter fragment, then call its onRefresh to reload the list.
 * The filter panel is a child fragment slid in and out through mAnimHelper, and llSX's selected
 * state follows whether that panel is shown. The float icon's animation is played, paused and
 * destroyed along with the fragment's resume, hide and destroy callbacks. Most methods look views
 * up with requireView, so they need the fragment's view to exist.
 */
package com.kw.ddys.ui.yuesao

import android.support.percent.PercentFrameLayout
import android.support.v4.app.Fragment
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import com.bigkoo.convenientbanner.ConvenientBanner
import com.dalmezo.util.AppBridge
import com.dalmezo.util.FragmentAnimHelper
import com.dalmezo.util.GlideUtils
import com.dalmezo.util.JsonUtil
import com.dalmezo.util.PreferenceUtil
import com.dalmezo.util.hide
import com.dalmezo.util.isNullOrEmpty
import com.dalmezo.util.show
import com.garravio.base.rx.bus
import com.garravio.base.ui.base.adapter.SimpleAdapter
import com.garravio.base.utils.toFormat
import com.kw.ddys.R
import com.kw.ddys.data.dto.BannerListResponse
import com.kw.ddys.data.dto.KefuContactListResponse
import com.kw.ddys.data.dto.YueSaoListResponse.YueSao
import com.kw.ddys.data.dto.YuesaoHomeResponse
import com.kw.ddys.ui.pub.KeFuDialog
import com.kw.ddys.ui.pub.SearchActivity
import com.kw.ddys.ui.pub.SearchEmptyListFragment
import com.kw.ddys.utils.AnimationHelper
import com.kw.ddys.utils.FilterCancelEvent
import com.kw.ddys.utils.FilterOkEvent
import com.kw.ddys.utils.JumpUtil

import java.util.ArrayList

import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.act
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.withArguments

import timber.log.Timber

class YueSaoListFragment : YueSaoListBaseFragment<YueSao>(), YueSaoListView {

    /**
     * The list uses type 1, so rows are bound from headphoto, nickname and desc.
     */
    override fun createAdapterDelegate(): Adapter = Adapter(R.layout.yuesao_item_layout, 1)

    /**
     * Binds one row. The type picks which YueSao fields fill the avatar, name and introduction,
     * and the remaining fields are bound the same way for every type.
     */
    open class Adapter(resource: Int, val type: Int) : SimpleAdapter<YueSao>(resource) {

        override fun isForViewType(item: Any): Boolean = item is YueSao

        override fun updateView(item: YueSao) {
            with(AppBridge.AppContext()) {
                // Type 1 reads headphoto, nickname and desc. Any other type reads icon, name and
                // recommend. A null field falls back to the default avatar or a placeholder text.
                if (type == 1) {
                    GlideUtils.loadCircleImageView(this,
                            view(R.id.iv_avatar),
                            item.headphoto ?: "",
                            R.drawable.default_avatar,
                            R.drawable.default_avatar
                    )
                    setText(R.id.tv_name, item.nickname ?: "匿名")
                    setText(R.id.tv_introduction, item.desc ?: "暂无")
                } else {
                    // Only type 3 shows the favourite button. The adapter never hides it again, so
                    // it relies on the row layout starting with it hidden.
                    if (type == 3) {
                        view<View>(R.id.btnFav).show()
                    }
                    GlideUtils.loadCircleImageView(this,
                            view(R.id.iv_avatar),
                            item.icon ?: "",
                            R.drawable.default_avatar,
                            R.drawable.default_avatar
                    )
                    setText(R.id.tv_name, item.name ?: "匿名")
                    setText(R.id.tv_introduction, item.recommend ?: "暂无")
                }
                // The level selects the drawable level of the content image, so the layout's
                // level-list drawable decides what appears for each value.
                view<ImageView>(R.id.iv_content).setImageLevel(item.level)
                // A missing price still shows a currency label, as "￥0", rather than an empty
                // field.
                if ((item.price) != null) {
                    setText(R.id.tv_unit_price, "￥" + toFormat(item.price))
                } else {
                    setText(R.id.tv_unit_price, "￥0")
                }
                // The corp price row appears only for a positive corp_info_id. A null, 0 or
                // negative id hides it, so a reused row never keeps a stale corp price.
                if ((item.corp_info_id) != null && item.corp_info_id!! > 0) {
                    view<View>(R.id.ll_price_corp).show()
                    setText(R.id.tv_unit_price_corp, "￥" + toFormat(item.price_corp))
                } else {
                    view<View>(R.id.ll_price_corp).hide()
                }
                setText(R.id.tv_service_count, item.service.toString() + "天")
                setText(R.id.tv_score_comment, item.score_comment.toString() + "分")
                view<RatingBar>(R.id.rb_star).rating = item.score_comment
                // Only is_credit == 1 shows the certification label. Any other value hides it and
                // clears its text.
                when {
                    item.is_credit != 1 -> {
                        view<View>(R.id.tv_rzly).hide();
                        setText(R.id.tv_rzly, "");
                    }
                    else -> {
                        view<View>(R.id.tv_rzly).show();
                        setText(R.id.tv_rzly, "晨光育婴中心认证");
                    }
                }

                // Levels 2 to 8 map to fixed labels. Any other value, such as 1 or 9, gives an
                // empty prefix, so only the suffix is shown.
                val level = when (item.level) {
                    2 -> "二星"
                    3 -> "三星"
                    4 -> "四星"
                    5 -> "五星"
                    6 -> "六星"
                    7 -> "金牌"
                    8 -> "钻石"
                    else -> ""
                }
                setText(R.id.tv_level, level + "月嫂")
            }
        }
    }

    private var convenientBanner: ConvenientBanner<YuesaoHomeResponse.Banner>? = null
    /**
     * Lazy, and it looks up views through requireView, so it must not be touched before the view
     * is created. After that it keeps the same flFilter and alphaView for the fragment's lifetime.
     */
    private val mAnimHelper: FragmentAnimHelper by lazy {
        FragmentAnimHelper(requireView().findViewById<FrameLayout>(R.id.flFilter),
                requireView().findViewById<View>(R.id.alphaView))
    }

    // Reuses the presenter fragment registered under its class name, or creates and adds a new one.
    override val presenter: YueSaoListPresenter by lazy {
        val tag = YueSaoListPresenter::class.java.canonicalName

        val fragment = fm.findFragmentByTag(tag)

        // True when no fragment has the tag (null != false) or the found one is detached. In
        // either case a new presenter is created; otherwise the existing one is cast and reused.
        if (fragment?.isDetached != false) {
            val presenter = (Fragment.instantiate(
                    context,
                    tag, null
            ) as YueSaoListPresenter).apply {
                // The presenter gets this fragment's arguments, so both read the same launch
                // parameters.
                arguments = this@YueSaoListFragment.arguments
            }
            // Container id 0 adds the presenter without a view. The state-loss-tolerant commit
            // lets this run even after state has been saved.
            fm.beginTransaction().add(0, presenter, tag).commitAllowingStateLoss()
            presenter
        } else {
            fragment as YueSaoListPresenter
        }
    }

    private val animateTool = AnimationHelper();
    override fun onResume() {
        super.onResume()
        // Reads the cached contact list JSON. A parse failure is logged and, like a null result,
        // becomes an empty list, so the float icon is hidden instead of crashing.
        val kefuContactListResponse = try {
            JsonUtil.json2List(PreferenceUtil.getString("KefuContactListResponse"), KefuContactListResponse.Item::class.java)
        } catch (e: Exception) {
            Timber.e(e, "")
            null
        } ?: ArrayList<KefuContactListResponse.Item>()
        Log.i("YueSaoListFragment","getKefuContactList--kefuList--"+kefuContactListResponse)
        if (kefuContactListResponse != null && kefuContactListResponse.size > 0) {
            requireView().findViewById<ImageView>(R.id.iv_float).show()
        } else {
            requireView().findViewById<ImageView>(R.id.iv_float).hide()
        }
        // The float icon's animation is played on every resume, whether or not the icon is
        // visible.
        requireView().findViewById<ImageView>(R.id.iv_float).apply {
            animateTool.play(this)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Pauses the float animation while the fragment is hidden and plays it again when it is
        // shown, matching onResume.
        if (hidden) {
            animateTool.pause()
        } else {
            requireView().findViewById<ImageView>(R.id.iv_float).apply {
                animateTool.play(this)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The banner is stopped, emptied and released only if it is still turning at destroy time.
        convenientBanner?.apply {
            if (isTurning) {
                stopTurning()
                removeAllViews()
                convenientBanner = null
            }
        }
        animateTool.destroy()
    }

    override fun initView(view: View) {
        super.initView(view)
        setHasOptionsMenu(true)
        (fm.beginTransaction().
                replace(android.R.id.empty, SearchEmptyListFragment().withArguments(
                        "origin" to 2
                ))).commitAllowingStateLoss()

        val im_float = view.findViewById<ImageView>(com.valrelix.note.R.id.iv_float)
        im_float.onClick {
            KeFuDialog(ctx).show()
        }

        // Filter events come over the bus. Cancel only closes the panel. OK copies each criterion
        // into the presenter, retitles the activity, closes the panel and reloads.
        bus {
            subscribe(FilterCancelEvent::class.java) {
                cancelFilter()
            }
            subscribe(FilterOkEvent::class.java) {
                presenter.predictDay = it.predictDay
                presenter.age = it.age
                presenter.buyDay = it.day
                presenter.level = it.level
                presenter.province = it.province
                // A buyDay above 10 picks the first title format, otherwise the second. For
                // example, 26 uses the first and 10 uses the second.
                act.title = if (presenter.buyDay > 10) "${presenter.buyDay}天住家月子服务" else "${presenter.buyDay}天入院月子服务"
                cancelFilter()
                presenter.onRefresh()
            }
        }
    }

    override fun initListener() {
        val fl = requireView().findViewById<FrameLayout>(R.id.flFilter);

        fl.onClick { cancelFilter() }

        // Marks the llZH sort tab as selected by default before any tap, so tapping it first goes
        // through the re-tap branch of doSeq.
        requireView().findViewById<LinearLayout>(R.id.llZH).isSelected = true

        requireView().findViewById<LinearLayout>(R.id.llZH).setOnClickListener { doSeq(it) }
        requireView().findViewById<LinearLayout>(R.id.llJG).setOnClickListener { doSeq(it) }
        requireView().findViewById<LinearLayout>(R.id.llPJ).setOnClickListener { doSeq(it) }

        requireView().findViewById<LinearLayout>(R.id.llSX).onClick { showFilter() }
    }

    /**
     * Empty banner data hides the banner container and makes the title fully opaque, then returns
     * before the banner is touched.
     */
    override fun updateBanner(item: BannerListResponse) {
        val id = R.id.flBanner
        if (item.data.isNullOrEmpty()) {
            requireView().findViewById<PercentFrameLayout>(id).hide()
            titleFragment.setAlpha(1f)

            return
        }
        requireView().findViewById<PercentFrameLayout>(id).show()
        convenientBanner = (view?.findViewById<View>(R.id.convenientBanner) as ConvenientBanner<YuesaoHomeResponse.Banner>)
        convenientBanner?.apply {
            setPages(BannerViewHolderCreator, item.data)

            setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
            setPageIndicator(intArrayOf(R.drawable.indicator_n, R.drawable.indicator_s))
            // Auto-turning every 3000 ms starts only with two or more pages and when not already
            // turning, so repeated updates do not restart it.
            if (item.data.size > 1) {
                if (!isTurning)
                    startTurning(3000)
            }
        }

    }

    override fun onItemClick(position: Int, item: YueSao) {
        // Passes the presenter's current buyDay so the details screen uses the same day count as
        // the active filter.
        JumpUtil.startYueSaoDetails(ctx, item.nickname, item.id, presenter.buyDay)
    }

    private fun showFilter() {
        // The filter fragment is created only once, with the current buyDay as "day". Later opens
        // reuse it, so its day argument is not refreshed.
        if (fm.findFragmentById(R.id.layFilter) !is FilterYueSaoFragment) {
            (fm.beginTransaction().replace(R.id.layFilter, FilterYueSaoFragment().withArguments(
                    "day" to presenter.buyDay
            ))).commitAllowingStateLoss()
        }
        // Toggles llSX, then animates to that state. The callback syncs llSX back to
        // mAnimHelper.isShow, so the tab matches the panel even if they drift.
        requireView().findViewById<LinearLayout>(R.id.llSX).isSelected = !requireView().findViewById<LinearLayout>(R.id.llSX).isSelected
        mAnimHelper.switch(requireView().findViewById<LinearLayout>(R.id.llSX).isSelected) {
            requireView().findViewById<LinearLayout>(R.id.llSX).isSelected = mAnimHelper.isShow
        }
    }

    internal fun cancelFilter() {
        requireView().findViewById<LinearLayout>(R.id.llSX).isSelected = false
        mAnimHelper.hide()
    }

    /**
     * A tap on an unselected sort tab sets the order from its tag, resets desc to 1, selects it,
     * shows the down icon on it and clears the other icons. A re-tap flips the direction, except
     * when order is 3, which returns without reloading.
     */
    private fun doSeq(view: View) {
        if (!view.isSelected) {
            presenter.order = view.tag.toString().toInt()
            presenter.desc = 1
            check(view)
            for (v in arrayOf<View>(
                    requireView().findViewById<LinearLayout>(R.id.llZH),
                    requireView().findViewById<LinearLayout>(R.id.llJG),
                    requireView().findViewById<LinearLayout>(R.id.llPJ)
            )) {
                // The tapped tab gets presenter.desc (1, the down icon). The other tabs get -1,
                // which maps to the empty icon.
                switchSeqIcon(v, if (v === view) presenter.desc else -1)
            }
        } else if (presenter.order == 3) {
            return
        } else {
            switchSeq(view)
        }
        // Every sort change also closes the filter panel before reloading the list.
        cancelFilter()
        presenter.onRefresh()
    }

    private fun switchSeq(view: View) {
        // Toggles between 0 and 1. For example, desc 1 becomes 0 and the tab shows the up icon.
        presenter.desc = if (presenter.desc == 0) 1 else 0
        switchSeqIcon(view, presenter.desc)
    }

    /**
     * Status 0 shows the up icon, 1 the down icon, and any other value the empty icon. The view
     * must be a ViewGroup whose first child is a TextView, or the casts throw.
     */
    private fun switchSeqIcon(view: View, status: Int) {
        val resid = when (status) {
            0 -> R.drawable.ic_seq_up
            1 -> R.drawable.ic_seq_down
            else -> R.drawable.ic_seq_empty
        }
        (view as ViewGroup).getChildAt(0).apply {
            (this as TextView).setCompoundDrawablesWithIntrinsicBounds(0, 0, resid, 0)
        }
    }

    private fun check(view: View) {
        for (v in arrayOf<View>(
                requireView().findViewById<LinearLayout>(R.id.llZH),
                requireView().findViewById<LinearLayout>(R.id.llJG),
                requireView().findViewById<LinearLayout>(R.id.llPJ)
        )) {
            // Exactly one of the three sort tabs ends up selected: the one passed in.
            v.isSelected = v === view
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.search, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Any menu item, including items from other sources, opens the search screen and is reported
     * as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        startActivity<SearchActivity>()
        return true
    }

}
