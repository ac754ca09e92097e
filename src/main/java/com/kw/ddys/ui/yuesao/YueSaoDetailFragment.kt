/*
 * Shows a caregiver's profile for an id and role taken from the fragment arguments, and switches
 * labels, the service block layout and web page paths when the role is 2. A presenter fragment
 * gets the same arguments, and the loadFav, loadProfile, loadCredit and loadShowImage methods from
 * YueSaoDetailView fill the views. initView must run before any click handler, because it sets
 * roveInfoUrl and serviceInfo. loadProfile must run before booking or opening the service page,
 * because both read the lateinit detail. Child fragments for the month chart, comments and videos
 * get the same id and role.
 */
package com.kw.ddys.ui.yuesao

import android.content.Intent
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.dalmezo.ui.ActivityResultHelp
import com.dalmezo.util.GlideUtils
import com.dalmezo.util.hide
import com.dalmezo.util.okFinish
import com.dalmezo.util.show
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.garravio.base.ui.widgets.DivideLayout
import com.garravio.base.utils.toFormat
import com.kw.ddys.R
import com.kw.ddys.data.dto.YueSaoDetailResponse
import com.kw.ddys.data.dto.YuesaoShowListResponse
import com.kw.ddys.ui.WebActivity
import com.kw.ddys.ui.order.ConfirmOrderFragment
import com.kw.ddys.ui.order.ConfirmOrderYuYingFragment
import com.kw.ddys.ui.pub.ImageDetailActivity
import com.kw.ddys.ui.pub.MonthChartFragment
import com.kw.ddys.utils.JumpUtil
import com.kw.ddys.utils.verifyLogin
import kotlinx.android.synthetic.main.fragment_yuesao_detail.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.withArguments
import org.joda.time.DateTime
import org.joda.time.Years

class YueSaoDetailFragment : BaseFragment(), YueSaoDetailView, DivideLayout.ItemClickDivideListener {

    /**
     * Looks up a presenter by its class-name tag so that a re-created screen reuses it. Otherwise
     * it creates one, hands it this fragment's arguments and adds it with container id 0, so it
     * has no view. commitAllowingStateLoss lets the add go through even after state was saved.
     */
    private val presenter by lazy {
        val tag = YueSaoDetailPresenter::class.java.canonicalName
        val f = fm.findFragmentByTag(tag)
        if (f == null || f.isDetached) {
            val presenter = Fragment.instantiate(context, tag, null) as YueSaoDetailPresenter
            presenter.arguments = arguments
            fm.beginTransaction().add(0, presenter, tag).commitAllowingStateLoss()
            presenter
        } else
            f as YueSaoDetailPresenter
    }
    /**
     * A missing argument gives 1. Some checks below test role != 2 and others test role == 1, so a
     * value such as 3 takes the default layout but skips the role-1-only rows.
     */
    private val role by lazy { arguments!!.getInt("role", 1) }     //  月嫂 或 育婴师

    /**
     * getLong yields 0 when the id argument is missing.
     */
    private val yuesaoId by lazy { arguments!!.getLong("id") }  //  月嫂Id

    /**
     * Only loadProfile assigns this, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var detail: YueSaoDetailResponse.Profile
    /**
     * Relative page path, set in initView and later joined to the site base in initListener.
     */
    private lateinit var roveInfoUrl: String
    private lateinit var serviceInfo: String

    /**
     * loadShowImage can set this to null when the response has no data.
     */
    private var showImageList: List<YuesaoShowListResponse.Image>? = ArrayList()

    override fun layoutResID(): Int {
        return R.layout.fragment_yuesao_detail
    }

    override fun initView(view: View) {
        setHasOptionsMenu(true)
        // Role 2 swaps the level image, labels and service layout. Every other role keeps the
        // default layout and only changes the page paths.
        @LayoutRes val serviceLayout: Int
        if (role == 2) {
            ivLevelName.setImageResource(R.drawable.ic_level_yu_ying_name)
            tvService.text = "月"
            tvSchedule.text = "育婴师排期"
            tvYear.text = "最近三年"
            serviceLayout = R.layout.yu_ying_service_layout
            roveInfoUrl = "html/yuyin_approveinfo.html?skiller_id=" + yuesaoId
            serviceInfo = "html/yuyin_serviceinfo.html"
        } else {
            serviceLayout = R.layout.default_service_layout
            roveInfoUrl = "html/approveinfo.html?yuesao_id=" + yuesaoId
            serviceInfo = "html/serviceinfo.html"
        }
        // The role specific service block goes right below llService
        llService.let {
            // Inserting at index + 1 places the inflated block directly after llService inside the
            // same parent.
            val parent = it.parent as ViewGroup
            parent.addView(LayoutInflater.from(context).inflate(serviceLayout, parent, false), parent.indexOfChild(llService) + 1)
        }

        // replace rather than add, so running initView again swaps the child fragments instead of
        // stacking duplicates.
        fm.beginTransaction()
                .replace(R.id.monthChart, MonthChartFragment().withArguments("id" to yuesaoId, "role" to role))
                .replace(R.id.content, CommentBriefListFragment().withArguments("id" to yuesaoId, "role" to role))
                .replace(R.id.flVideo, YueSaoVideoListFragment().withArguments("id" to yuesaoId, "role" to role))
                .commitAllowingStateLoss()

        dividerLayout.setItemClickDividerListener(this)

        // Touching the lazy property here creates or attaches the presenter during view setup.
        presenter
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater) {
        inflater.inflate(R.menu.share, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Any selected item, not only the share entry, goes to presenter.share and is reported as
        // handled.
        presenter.share()
        return true
    }

    override fun initListener() {
        btnChat.onClick {
            JumpUtil.startIMChatActivity(ctx, sub, "在线咨询")
        }

        // Booking requires login. Both branches pass the same id and detail and differ only in the
        // order fragment. When that screen returns OK, this screen also finishes.
        btnSub.onClick {
            verifyLogin {
                if (role != 2) {
                    val pairs = arrayOf("id" to yuesaoId, "detail" to detail)
                    ActivityResultHelp.start(activity!!, SingleFragmentActivity.newInstance(context!!, SingleFragmentActivity.Option("确认订单", ConfirmOrderFragment::class.java, pairs)), object : ActivityResultHelp.ResultAdapter() {
                        override fun onActivityResultOk(data: Intent) {
                            okFinish()
                        }
                    })
                } else {
                    val pairs = arrayOf("id" to yuesaoId, "detail" to detail)
                    ActivityResultHelp.start(activity!!, SingleFragmentActivity.newInstance(context!!, SingleFragmentActivity.Option("确认订单", ConfirmOrderYuYingFragment::class.java, pairs)), object : ActivityResultHelp.ResultAdapter() {
                        override fun onActivityResultOk(data: Intent) {
                            okFinish()
                        }
                    })
                }
            }
        }

        llSchedule.onClick {
            // Title and id/role pairs are handed to a generic single-fragment host activity.
            val title = if (role != 2) "月嫂排期" else "育婴师排期"
            val pairs = arrayOf("id" to yuesaoId, "role" to role)
            startActivity(SingleFragmentActivity.newInstance(context!!, SingleFragmentActivity.Option(title, YueSaoScheduleFragment::class.java, pairs)))
        }

        llImage.onClick {
            val pairs = arrayOf("id" to yuesaoId, "role" to role)
            startActivity(SingleFragmentActivity.newInstance(context!!, SingleFragmentActivity.Option("工作风采", YueSaoImageFragment::class.java, pairs)))
        }

        llInfo.onClick {
            startActivity(WebActivity.newInstance(ctx, "认证信息", "url" to String.format("https://m.service.example/%s", roveInfoUrl)))
        }
        // Reads detail.level, so tapping before loadProfile has run throws.
        llService.setOnClickListener {
            startActivity(WebActivity.newInstance(ctx, "服务内容", "url" to String.format("https://m.service.example/%s", serviceInfo + "?level=" + detail.level)))
        }
        mrbFav.onClick {
            verifyLogin {
                // Sends the state after the tap has toggled it, so the checked value is the wanted
                // new state.
                presenter.favAction(yuesaoId, mrbFav.isChecked)
            }
        }
    }

    override fun loadFav(item: Int) {
        // Any nonzero value counts as favourited.
        mrbFav.isChecked = item != 0
    }

    override fun loadProfile(item: YueSaoDetailResponse.Profile) {
        detail = item
        GlideUtils.loadNormalImageView(ctx, sdv, item.image)
        tvName.text = item.nickname
        ivLevelName.setImageLevel(item.level)
        // Only credit 1 shows the badge. The text is also cleared when hidden.
        if (item.credit != 1) {
            tv_renzheng.hide()
            tv_renzheng.text = ""
        } else {
            tv_renzheng.show()
            tv_renzheng.text = "示例机构认证"
        }
        // Age counts whole years, so someone one day short of their 34th birthday shows 33.
        tvProvinceAndAge.text = "${item.province_text} ${Years.yearsBetween(DateTime(item.birthday), DateTime()).years}岁"

        // A null price falls back to 0 through the elvis operator.
        tvPrice.text = "￥ ${item.price?.toFormat() ?: 0}"
        tvShopPrice.text = "￥ ${item.price_corp?.toFormat()}"

        // The shop price row shows only for role 1 with a positive corp_info_id.
        if (role == 1 && item.corp_info_id != null && item.corp_info_id!! > 0)
            llShopPrice.show()
        else llShopPrice.hide()

        tvComment.text = item.introduce
        rbScore.rating = item.comment_score
        tvScore.text = item.comment_score.toString() + "分"

        tagLabel.setAdapter(item.label)

        // For role 1 this overwrites the label with a day count. Role 2 keeps the text set in
        // initView.
        if (role == 1)
            tvService.text = item.service.toString() + "天"

        // The root becomes visible only after every profile field is filled.
        root.show()

    }

    override fun loadCredit(item: YueSaoDetailResponse.Credit) {

        val experience = SpannableStringBuilder("护理经验 ")
        experience.append("${item.experience}年")
        // Start 5 is the length of the four-character prefix plus its space, so only the number
        // and unit are coloured. For experience 3 the text is seven characters and the span covers
        // indices 5 to 7.
        experience.setSpan(ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.colorAccent)), 5, experience.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tvExp.text = experience

        val services = SpannableStringBuilder("服务家庭数 ")
        services.append("${item.services}个")
        // Start 6 matches this five-character prefix plus its space.
        services.setSpan(ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.colorAccent)), 6, services.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tvNum.text = services

        val duration = SpannableStringBuilder("培训课时 ")
        duration.append("${item.duration}小时")
        duration.setSpan(ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.colorAccent)), 5, duration.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tvCourse.text = duration

        tagCard.setAdapter(item.certificate.map { it.title })
        // The radar chart's axis labels come from a different string array depending on whether
        // role is 1.
        radarChart.setResArray(if (role == 1) resources.getStringArray(R.array.yeosao_info) else resources.getStringArray(R.array.yuying_info))
        // Null chart values are drawn as 0.
        radarChart.setInArray(item.charts.map { it ?: 0 }.toTypedArray())
    }

    override fun loadShowImage(item: YuesaoShowListResponse) {
        showImageList = item.data
        // All three views are shown first, then hidden together when the list is null or empty.
        dividerLayout.show()
        llImage.show()
        spaceShowImage.show()
        if (showImageList != null && showImageList!!.isNotEmpty()) {
            dividerLayout.addItem(showImageList!!.map { it.url })
        } else {
            dividerLayout.hide()
            llImage.hide()
            spaceShowImage.hide()
        }
    }

    override fun itemClick(position: Int, data: String) {
        // Items exist only after addItem ran with a non-empty list, so showImageList is non-null
        // here. The position indexes the same URL order that was added.
        startActivity<ImageDetailActivity>("index" to position, "images" to showImageList!!.map { it.url }.toTypedArray())
    }
}
