/*
 * Lists the partner's customers page by page, each row showing phone, creation time and order
 * count. An empty placeholder carries a tip that links to the poster screen. FansPresenter runs as
 * a headless fragment, found or added under its class name, and feeds rows through the base
 * refreshData and moreData. Tapping a row's phone number starts a call.
 */
package com.kw.ddys.ui.partner

import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.garravio.base.ui.base.SingleTypePageListFragment
import com.garravio.base.ui.base.adapter.SimpleAdapter
import com.garravio.base.ui.pub.EmptyListFragment
import com.kw.ddys.R
import com.kw.ddys.data.dto.PartnerCustomerResponse
import com.kw.ddys.utils.JumpUtil
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.makeCall
import org.jetbrains.anko.support.v4.withArguments
import org.joda.time.DateTime

class FansFragment : SingleTypePageListFragment<PartnerCustomerResponse.Item>() {
    
    override fun createAdapterDelegate(): Adapter {
        return Adapter(this)
    }
    
    // Reuse the presenter fragment registered under its class name, or create and add a new one
    override val presenter: FansPresenter by lazy {
        val canonicalName = FansPresenter::class.java.canonicalName
        val existing = fm.findFragmentByTag(canonicalName)
        // A missing or detached presenter leads to a fresh one, added with no view and given this
        // fragment's arguments; an attached one is reused.
        if (existing?.isDetached ?: true) {
            val newPresenter = Fragment.instantiate(context, canonicalName, null) as FansPresenter
            newPresenter.arguments = arguments
            fm.beginTransaction().add(0, newPresenter, canonicalName).commitAllowingStateLoss()
            newPresenter
        } else {
            existing as FansPresenter
        }
    }
    
    override fun initView(view: View) {
        super.initView(view)
        val info = SpannableString(getString(R.string.partner_fans_tip))
        // Only text from index 7 on is clickable, so the tip needs at least 7 characters; it gets
        // the accent color and no underline.
        info.setSpan(object : ClickableSpan() {
            override fun onClick(p0: View?) {
                JumpUtil.startPosterFragment(ctx)
            }
            
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(ctx, R.color.colorAccent)
                ds.isUnderlineText = false
            }
        }, 7, info.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        
        // The placeholder goes into android.R.id.empty, with the drawable and the spanned tip
        // under the keys image and info.
        fm.beginTransaction()
                .replace(
                        android.R.id.empty, EmptyListFragment().withArguments(
                        "image" to R.drawable.ic_empty_fans,
                        "info" to info))
                .commitAllowingStateLoss()
    }
    
    
    class Adapter(private val fragment: Fragment) : SimpleAdapter<PartnerCustomerResponse.Item>(R.layout.fragment_fans_item) {
        override fun isForViewType(item: Any): Boolean {
            return item is PartnerCustomerResponse.Item
        }
        
        override fun updateView(item: PartnerCustomerResponse.Item) {
            setText(R.id.tvMobile, item.phone)
            // Joda's DateTime renders create_at to the second in the default time zone, after a
            // fixed prefix.
            setText(R.id.tvCreateTime, "创建时间" + DateTime(item.create_at)
                    .toString("yyyy/MM/dd HH:mm:ss"))
            // The prefix is two characters and a space, so red starts at index 2: 15 orders gives
            // length 5 and colors the space plus 15.
            val builder = SpannableStringBuilder("订单 " + item.total_order)
            builder.setSpan(ForegroundColorSpan(Color.RED),
                    2, builder.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            setText(R.id.tvOrderNumber, builder)
        }
        
        /**
         * Runs on every bind, replacing the listener left on a recycled row.
         */
        override fun updateListener(item: PartnerCustomerResponse.Item) {
            super.updateListener(item)
            val tvPhone = view<TextView>(R.id.tvMobile)
            tvPhone.onClick {
                // Reads the label at tap time, so it dials the number of the item currently bound,
                // through Anko's makeCall.
                fragment.makeCall(tvPhone.text.toString())
            }
        }
    }
}
