/*
 * Shows a paged list of nursery caregivers with three sort tabs, a slide-in filter panel, a search
 * menu action and a floating customer-service button. The sort order, direction and filter values
 * live on a headless presenter fragment that is looked up or added by tag. The sort tabs and the
 * filter bus handlers write into that presenter and then call onRefresh to reload the list. The
 * nested Adapter binds each caregiver to a row, deriving the price text, star rating,
 * certification badge and a combined level title.
 */
package com.kw.ddys.ui.yuesao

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

import com.dalmezo.util.AppBridge
import com.dalmezo.util.FragmentAnimHelper
import com.dalmezo.util.GlideUtils
import com.dalmezo.util.JsonUtil
import com.dalmezo.util.PreferenceUtil
import com.dalmezo.util.hide
import com.dalmezo.util.show
import com.garravio.base.rx.bus
import com.garravio.base.ui.base.SingleTypePageListFragment
import com.garravio.base.ui.base.adapter.SimpleAdapter
import com.garravio.base.utils.toFormat
import com.kw.ddys.R
import com.kw.ddys.data.dto.KefuContactListResponse
import com.kw.ddys.data.dto.YueSaoListResponse
import com.kw.ddys.ui.pub.KeFuDialog
import com.kw.ddys.ui.pub.SearchActivity
import com.kw.ddys.ui.pub.SearchEmptyListFragment
import com.kw.ddys.utils.AnimationHelper
import com.kw.ddys.utils.FilterCancelEvent
import com.kw.ddys.utils.JumpUtil
import com.kw.ddys.utils.YuYingFilterOkEventNew

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.withArguments

import timber.log.Timber

/**
 * 育婴师列表
 */
class YuYingListFragment : SingleTypePageListFragment<YueSaoListResponse.YueSao>() {
    override fun createAdapterDelegate(): Adapter = Adapter()
    /**
     * Lazy because the view exists only after creation; it animates the filter panel flFilter
     * together with the dimming alphaView.
     */
    private val mAnimHelper: FragmentAnimHelper by lazy {
        FragmentAnimHelper(requireView().findViewById(R.id.flFilter), requireView().findViewById(R.id.alphaView))
    }
    /**
     * Reusing a presenter fragment found by its class-name tag lets its query state outlive this
     * fragment's view; a new one is created only when none is attached.
     */
    override val presenter: YuYingListPresenter by lazy {
        val tag = YuYingListPresenter::class.java.canonicalName
        var p = fm.findFragmentByTag(tag)
        if (p == null || p!!.isDetached) {
            p = Fragment.instantiate(context, tag) as YuYingListPresenter
            // The presenter receives this fragment's own arguments, so both read the same launch
            // parameters.
            p!!.arguments = arguments
            fm.beginTransaction().add(p!!, tag).commitAllowingStateLoss()
        }
        p as YuYingListPresenter
    }
    private val animateTool = AnimationHelper()

    /**
     * Reads the customer-service contact list cached as JSON in preferences; a parse failure is
     * logged and treated like an empty list.
     */
    override fun onResume() {
        super.onResume()
        var kefuList: List<KefuContactListResponse.Item>? = null;
        val getKefuContactListStr = PreferenceUtil.getString("KefuContactListResponse")
        try {
            kefuList =
                JsonUtil.json2List(getKefuContactListStr, KefuContactListResponse.Item::class.java)
        } catch (e: Exception) {
            Timber.e(e, "")
        }

        if (kefuList == null) kefuList = ArrayList()
        Log.i("YuYingListFragment", "getKefuContactList--kefuList--" + kefuList)

        // The floating button is shown only when at least one contact is cached, but its animation
        // is started either way.
        if (kefuList != null && kefuList.size > 0) {
            show(requireView().findViewById(R.id.iv_float))
        } else {
            hide(requireView().findViewById(R.id.iv_float))
        }
        animateTool.play(requireView().findViewById(R.id.iv_float))
    }

    /**
     * Pausing the animation while hidden and restarting it when shown keeps it off-screen idle for
     * fragments toggled with hide/show.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            animateTool.pause()
        } else {
            animateTool.play(requireView().findViewById(R.id.iv_float))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        animateTool.destroy()
    }

    override fun initView(view: View) {
        setHasOptionsMenu(true)
        // Supplies the empty-list view with origin 2 and role 2; the search menu action also
        // passes role 2.
        fm.beginTransaction()
            .replace(
                android.R.id.empty,
                SearchEmptyListFragment().withArguments(
                    "origin" to 2,
                    "role" to 2
                )
            )
            .commitAllowingStateLoss()

        view.findViewById<ImageView>(com.valrelix.note.R.id.iv_float).onClick {
            KeFuDialog(ctx).show()
        }

        // Both events close the filter panel, but only a confirmed filter copies its five values
        // into the presenter and reloads from the first page.
        bus {
            subscribe<FilterCancelEvent> {
                cancelFilter()
            }
            subscribe<YuYingFilterOkEventNew> {
                presenter.predictDay = it.predictDay
                presenter.age = it.age
                presenter.level = it.level
                presenter.province = it.province
                presenter.classify = it.classify
                cancelFilter()
                presenter.onRefresh()
            }
        }

    }

    override fun initListener() {
        requireView().findViewById<FrameLayout>(R.id.flFilter).onClick {
            cancelFilter()
        }

        // The comprehensive tab llZH starts selected, matching no other sort having been chosen
        // yet.
        requireView().findViewById<LinearLayout>(R.id.llZH).isSelected = true
        requireView().findViewById<LinearLayout>(R.id.llZH).setOnClickListener { doSeq(it) }
        requireView().findViewById<LinearLayout>(R.id.llJG).setOnClickListener { doSeq(it) }
        requireView().findViewById<LinearLayout>(R.id.llPJ).setOnClickListener { doSeq(it) }
        requireView().findViewById<LinearLayout>(R.id.llSX).onClick {
            showFilter()
        }
    }

    override fun onItemClick(position: Int, item: YueSaoListResponse.YueSao) {
        JumpUtil.startYuYingDetailsFinish(this, item.nickname, item.id)
    }

    /**
     * The filter fragment is replaced only when it is not already present, so its selections
     * persist between openings.
     */
    private fun showFilter() {
        if (fm.findFragmentById(R.id.action_container) !is FilterYuYingFragment) {
            fm.beginTransaction().replace(R.id.action_container, FilterYuYingFragment())
                .commitAllowingStateLoss()
        }
        // Toggling llSX selects the open or close direction; the callback then resyncs the tab
        // with the helper's real visibility, in case the animation did not change state.
        requireView().findViewById<LinearLayout>(R.id.llSX).isSelected =
            !requireView().findViewById<LinearLayout>(R.id.llSX).isSelected
        mAnimHelper.switch(requireView().findViewById<LinearLayout>(R.id.llSX).isSelected) {
            requireView().findViewById<LinearLayout>(R.id.llSX).isSelected = mAnimHelper.isShow
        }
    }

    fun cancelFilter() {
        requireView().findViewById<LinearLayout>(R.id.llSX).isSelected = false
        mAnimHelper.hide()
    }

    /**
     * A first tap on an unselected tab reads its numeric view tag as the order, starts descending
     * (desc 1), selects only that tab and clears the other icons. A repeat tap flips the direction
     * instead. Every path that refreshes also closes the filter panel.
     */
    private fun doSeq(view: View) {
        //点击的排序选项
        var doRefresh = !view.isSelected;
        if (!view.isSelected) {
            presenter.order = view.tag.toString().toInt()
            presenter.desc = 1
            //只选中当前点击的选项
            check(view)
            //3个大项中：当前项显示排序图标，其余显示空图标
            arrayOf(
                requireView().findViewById<LinearLayout>(R.id.llZH),
                requireView().findViewById<LinearLayout>(R.id.llJG),
                requireView().findViewById<LinearLayout>(R.id.llPJ)
            ).forEach { switchSeqIcon(it, if (it === view) presenter.desc else -1) }
        } else {
            // With order 3 a repeat tap does nothing; for any other order, desc 1 becomes 0, the
            // icon turns to ic_seq_up and the list reloads.
            doRefresh = if (presenter.order != 3) {
                //切换正序/倒序，order 为 3 时既不切换也不刷新
                switchSeq(view)
                true
            } else false
        }
        if (doRefresh) {
            cancelFilter()
            presenter.onRefresh()
        }
    }

    private fun switchSeq(v: View) {
        presenter.desc = if (presenter.desc == 0) 1 else 0
        switchSeqIcon(v, presenter.desc)
    }

    /**
     * desc 0 maps to the up arrow, 1 to the down arrow and any other value, such as the -1 passed
     * for inactive tabs, to the empty icon. The icon goes on the right side of the tab's first
     * child, which must be a TextView.
     */
    private fun switchSeqIcon(v: View, desc: Int) {
        val img = when (desc) {
            0 -> R.drawable.ic_seq_up
            1 -> R.drawable.ic_seq_down
            else -> R.drawable.ic_seq_empty
        }
        // 修改图标的方向
        ((v as ViewGroup).getChildAt(0) as TextView)
            .setCompoundDrawablesWithIntrinsicBounds(0, 0, img, 0)
    }

    /**
     * Leaves exactly one of the three sort tabs selected, comparing by identity.
     */
    private fun check(v: View) {
        arrayOf(
            requireView().findViewById<LinearLayout>(R.id.llZH),
            requireView().findViewById<LinearLayout>(R.id.llJG),
            requireView().findViewById<LinearLayout>(R.id.llPJ)
        ).forEach {
            it.isSelected = it === v
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater) {
        inflater.inflate(R.menu.search, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Any menu item opens the search screen with role 2, since only the search menu is inflated
     * here.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        AnkoInternals.internalStartActivity(activity, SearchActivity::class.java, arrayOf("role" to 2))
        return true
    }

    override fun layoutResID(): Int = R.layout.fragment_yuying_list

    /**
     * Open, with a layout-taking constructor, so a subclass can reuse the binding with another row
     * layout; the no-arg form uses yuesao_item_layout.
     */
    open class Adapter : SimpleAdapter<YueSaoListResponse.YueSao> {
        constructor(resource: Int) : super(resource)
        constructor() : this(R.layout.yuesao_item_layout)

        override fun isForViewType(item: Any): Boolean = item is YueSaoListResponse.YueSao

        /**
         * Sets the parts that are the same on every row once, when the row view is created, rather
         * than on each bind.
         */
        override fun initView() {
            super.initView()
            view<ImageView>(R.id.ivName).setImageResource(R.drawable.ic_level_yu_ying_name)
            setText(R.id.tvYuE, "月")
        }

        override fun updateView(item: YueSaoListResponse.YueSao) {
            GlideUtils.loadCircleImageView(
                AppBridge.AppContext(),
                view<ImageView>(R.id.ivAvatar),
                item.headphoto,
                R.drawable.default_avatar,
                R.drawable.default_avatar
            )
            setText(R.id.tvName, item.nickname)
            setText(R.id.tvContent, item.desc)
            setText(R.id.tvPrice, String.format("￥%s", item.price.toFormat()))
            setText(R.id.tv_credit, item.comment_score.toString() + "分")
            //设置星级评分
            view<RatingBar>(R.id.rbComment).rating = item.comment_score.toFloat()
            // Rows are recycled, so the badge is hidden and cleared when is_credit is anything but
            // 1. Otherwise a previous row's text could show.
            if (item.is_credit != 1){
                hide(view<TextView>(R.id.tv_ading))
                setText(R.id.tv_ading, "")
            }  else {
                show(view<TextView>(R.id.tv_ading))
                setText(R.id.tv_ading, "家家母婴学院认证")
            }
            // Levels 2 to 8 map to a title prefix and any other level maps to an empty prefix. The
            // care type adds the suffix, falling back to a generic caregiver title.
            val star = when (item.level) {
                2 -> "二星"
                3 -> "三星"
                4 -> "四星"
                5 -> "五星"
                6 -> "六星"
                7 -> "金牌"
                8 -> "钻石"
                else -> ""
            }
            val care_type = when (item.care_type) {
                "1" -> "育婴护理师"
                "2" -> "育儿护理师"
                "3" -> "幼儿护理师"
                else -> "育婴师"
            }
            // For example, level 3 with care_type "2" gives "三星育儿护理师", and level 1 with an unknown
            // type gives just "育婴师".
            setText(R.id.tv_level, star + care_type)
            Log.i(
                "YueSaoListFragment",
                "--level--" + item.level + "--care_type--" + item.care_type
            )
        }
    }
}
