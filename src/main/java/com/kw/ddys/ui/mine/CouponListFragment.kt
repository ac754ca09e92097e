/*
 * Hosts a three-page ViewPager of coupon lists: unused, used and expired. Each page gets a "type"
 * argument (1, 0 or -1), which its presenter passes to AppModel.couponList. A floating
 * customer-service icon is shown only when cached contact JSON parses to a non-empty list.
 * AnimationHelper animates the icon, pausing while the fragment is hidden and being released in
 * onDestroy. The exchange button opens CouponExchangeActivity; the callback given to start
 * refreshes the list pages that already exist.
 */
package com.kw.ddys.ui.mine

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dalmezo.ui.start
import com.dalmezo.util.JsonUtil
import com.dalmezo.util.PreferenceUtil
import com.dalmezo.util.hide
import com.dalmezo.util.show
import com.garravio.base.ui.base.BaseFragment
import com.kw.ddys.R
import com.kw.ddys.data.dto.KefuContactListResponse
import com.kw.ddys.ui.WebActivity
import com.kw.ddys.ui.pub.CouponExchangeActivity
import com.kw.ddys.ui.pub.KeFuDialog
import com.kw.ddys.utils.AnimationHelper
import org.jetbrains.anko.sdk15.listeners.onClick
import org.jetbrains.anko.support.v4.ctx
import timber.log.Timber

class CouponListFragment : BaseFragment() {

    private val animateTool = AnimationHelper()

    protected override fun initView(view: View) {
        super.initView(view)
        adapter = Adapter()
        // This reads the fragment's own view rather than the parameter, so the view must already
        // be attached when initView runs.
        this.view!!.findViewById<ViewPager>(R.id.vp).adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // The contact list is re-read from preferences on every resume, so a list cached elsewhere
        // shows up the next time this screen comes back.
        val json = PreferenceUtil.getString("KefuContactListResponse")
        // A parse failure is logged and becomes null, and the let turns null into an empty list,
        // so bad JSON hides the icon instead of crashing.
        val kefuList: List<KefuContactListResponse.Item>? = try {
            JsonUtil.json2List(json, KefuContactListResponse.Item::class.java)
        } catch (e: Exception) {
            Timber.e(e, "")
            null
        }.let {
            if (it == null) {
                arrayListOf<KefuContactListResponse.Item>()
            } else {
                it
            }
        }
        Log.i("CouponListFragment", "getKefuContactList--kefuList--" + kefuList)
        // Example: cached JSON with two items gives size 2 and shows the icon; an empty array
        // gives size 0 and hides it.
        if (kefuList != null && kefuList.size > 0) {
            view!!.findViewById<ImageView>(R.id.iv_float).show()
        } else {
            view!!.findViewById<ImageView>(R.id.iv_float).hide()
        }
        // The animation is started whether or not the icon was just hidden.
        animateTool.play(view!!.findViewById<ImageView>(R.id.iv_float))
    }

    /**
     * onResume does not run when the fragment is only shown or hidden, so the animation is paused
     * and resumed here to match visibility.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            animateTool.pause()
        } else {
            animateTool.play(view!!.findViewById<ImageView>(R.id.iv_float))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        animateTool.destroy()
    }

    protected override fun initListener() {
        view!!.findViewById<TextView>(R.id.tvCouponRule).onClick {
            // Opens the coupon-rules web page, titled "使用规则", passing the URL under the "url" key
            // after formatting the page path into the base string.
            startActivity(WebActivity.newInstance(ctx, "使用规则", "url" to "https://m.shop.example/%s".format("html/coupon_rule.html")))
        }
        view!!.findViewById<FrameLayout>(R.id.llCoupon).onClick {
            start(Intent(activity, CouponExchangeActivity::class.java)) {
                // Refreshes the pages the pager holds (Adapter.getItem would build new, unattached
                // ones); a page not yet created loads fresh when it is.
                val pages = fm.fragments
                pages.filterIsInstance<CouponListUnUsedFragment>().forEach { it.presenter.onRefresh() }
                pages.filterIsInstance<CouponListUsedFragment>().forEach { it.presenter.onRefresh() }
                pages.filterIsInstance<CouponListExpireFragment>().forEach { it.presenter.onRefresh() }
            }
        }

        view!!.findViewById<ImageView>(R.id.iv_float).onClick {
            // Each tap builds a new dialog.
            val keFuDialog = KeFuDialog(ctx)
            keFuDialog.show()
        }
    }

    /**
     * Set in initView; stays null until the view has been built.
     */
    private var adapter: Adapter? = null


    override fun layoutResID(): Int = R.layout.fragment_coupon_list

    /**
     * FragmentStatePagerAdapter calls getItem only when a page must be created, so the arguments
     * set here are the only way each page learns its type.
     */
    inner class Adapter : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment =
            when (position) {
                0 -> CouponListUnUsedFragment().apply {
                    arguments = Bundle().apply { putInt("type", 1) }
                }
                1 -> CouponListUsedFragment().apply {
                    arguments = Bundle().apply { putInt("type", 0) }
                }
                2 -> CouponListExpireFragment().apply {
                    arguments = Bundle().apply { putInt("type", -1) }
                }
                else -> Fragment()
            }

        /**
         * The tab titles, unused, used and expired, match the fragment order in getItem.
         */
        override fun getPageTitle(position: Int): CharSequence =
            when (position) {
                0 -> "未使用"
                1 -> "已使用"
                2 -> "已过期"
                else -> ""
            }

        /**
         * Three pages, so getItem's fallback branch is never asked for.
         */
        override fun getCount(): Int = 3
    }

}
