/*
 * Shows the babies linked to an order as clickable rows, while a headless presenter fragment
 * fetches the data. The lazy presenter is found in, or added to, the same fragment manager and
 * gets this fragment's arguments. It then loads the baby list and calls back hideBaby or showBaby.
 * showBaby rebuilds the row container from scratch on each call.
 */
package com.kw.ddys.ui.order

import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dalmezo.util.GlideUtils
import com.dalmezo.util.addTo
import com.dalmezo.util.hide
import com.dalmezo.util.isNullOrEmpty
import com.dalmezo.util.show
import com.valrelix.note.utils.JumpUtil
import com.garravio.base.ui.base.BaseFragment
import com.kw.ddys.R
import com.kw.ddys.data.dto.BabyInfoResponse
import com.kw.ddys.ui.mine.OwnerView

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.layoutInflater
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx

class OrderDetailBabyFragment : BaseFragment(), OwnerView {

    /**
     * Reuses an attached presenter registered under its class name; otherwise it creates one with
     * this fragment's arguments and adds it with container id 0, so it has no view of its own.
     */
    private val presenter by lazy {
        val tag = OrderDetailBabyPresenter::class.java.canonicalName
        fm.findFragmentByTag(tag)?.takeIf { it.isDetached.not() } as OrderDetailBabyPresenter?
        ?: (Fragment.instantiate(context, tag, null) as OrderDetailBabyPresenter).also { fragment ->
            fragment.arguments = arguments
            fm.beginTransaction().add(0, fragment, tag).commitAllowingStateLoss()
        }
    }

    override fun layoutResID(): Int = R.layout.orderdetailbabyfrag

    override fun initView(view: View) {
        super.initView(view)
        // Reading the lazy property here is what creates and attaches the presenter; without it no
        // baby data is requested.
        presenter
    }

    override fun initListener() {
        super.initListener()
    }

    override fun hideBaby() {
        view!!.findViewById<LinearLayout>(R.id.llShowBabyOrder).hide()
    }

    override fun showBaby(babyData: List<BabyInfoResponse.BabyData>) {
        // An empty list hides the whole section instead of leaving an empty container.
        if (babyData.isNullOrEmpty()) {
            view!!.findViewById<LinearLayout>(R.id.llShowBabyOrder).hide()
            return
        }
        view!!.findViewById<LinearLayout>(R.id.llShowBabyOrder).show()
        // Clearing first keeps a second call from appending duplicate rows.
        view!!.findViewById<LinearLayout>(R.id.llShowBabyOrder).removeAllViews()
        babyData.forEach {
            val babyView = AnkoInternals.wrapContextIfNeeded(ctx, 0).layoutInflater
                .inflate(R.layout.fm_index_baby_header, null as ViewGroup?) as LinearLayout
            val ivAvatar = babyView.findViewById<ImageView>(R.id.ivBabyAvatar)
            val tvName = babyView.findViewById<TextView>(R.id.tvBabyName)
            val tvDes = babyView.findViewById<TextView>(R.id.tvBabyDes)
            tvDes.hide()
            val tvDesNoEndEdit = babyView.findViewById<TextView>(R.id.tvBabyDesNoEndEdit)
            val tvNode = babyView.findViewById<TextView>(R.id.tvBabyNode)
            // 头像
            val defaultHeadimg = if (it.sex == 2) {
                R.drawable.ic_baby_woman_avatar
            } else {
                R.drawable.ic_baby_man_avatar
            }
            // Sex 2 picks the girl avatar and any other value the boy one; the same drawable is
            // passed for both fallback arguments.
            GlideUtils.loadCircleImageView(
                ctx, ivAvatar, it.headimg, defaultHeadimg, defaultHeadimg
            )
            // 标题
            tvName.text = "${it.nickname}的护理日志"
            val sex = when (it.sex) {
                1 -> "男"
                2 -> "女"
                else -> ""
            }
            // For days 30 and sex 1 this reads "30天  男宝宝"; an unknown sex gives "30天  宝宝".
            tvDesNoEndEdit.text = "${it.days}天  $sex" + "宝宝"
            // The current item is captured so the click opens the records for this baby's order_id
            // and id.
            val thatBaby = it
            tvNode.onClick {
                JumpUtil.startBabyAllRecord(ctx, thatBaby.order_id, thatBaby.id)
            }
            AnkoInternals.addView(ctx, babyView)
            // Rows are appended to the container in list order.
            babyView.addTo(view!!.findViewById<LinearLayout>(R.id.llShowBabyOrder))
        }
    }
}
