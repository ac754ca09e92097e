/*
 * Lists the partner's bonus records page by page. A header sums up paid and pending totals, and an
 * empty placeholder carries a tip that links to the poster screen. BonusPresenter runs as a
 * headless fragment in the same FragmentManager, loads the pages and calls back here. A page-1
 * response with data triggers updateOrderData, which shows the list and fills the header, and then
 * the rows are handed to the list. Tapping a row opens one shared BonusDialogFragment for that
 * item.
 */
package com.kw.ddys.ui.partner

import android.content.Context
import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dalmezo.util.invisible
import com.dalmezo.util.show
import com.garravio.base.ui.base.SingleTypePageListFragment
import com.garravio.base.ui.base.adapter.SimpleAdapter
import com.garravio.base.ui.pub.EmptyListFragment
import com.garravio.base.ui.widgets.CircleProgressBar
import com.kw.ddys.R
import com.kw.ddys.data.dto.PartnerOrderIndexResponse
import com.kw.ddys.ui.pub.BonusDialogFragment
import com.kw.ddys.utils.JumpUtil
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.withArguments
import org.joda.money.Money
import org.joda.time.DateTime

class BonusFragment : SingleTypePageListFragment<PartnerOrderIndexResponse.Item>(),
        BonusView {
    
    /**
     * One dialog instance lasts as long as the fragment, and onItemClick swaps its arguments
     * before each show.
     */
    private val mBonusDialog = BonusDialogFragment()
    
    // Reuse the presenter fragment registered under its class name, or create and add a new one
    override val presenter: BonusPresenter by lazy {
        // A null lookup or a detached match takes the creation branch through the elvis default of
        // true, so only an attached fragment under this tag is reused.
        val canonicalName = BonusPresenter::class.java.canonicalName
        val existing = fm.findFragmentByTag(canonicalName)
        if (existing?.isDetached ?: true) {
            // Container id 0 adds it with no view, and it receives this fragment's arguments.
            val newPresenter = Fragment.instantiate(context, canonicalName, null) as BonusPresenter
            newPresenter.arguments = arguments
            fm.beginTransaction().add(0, newPresenter, canonicalName).commitAllowingStateLoss()
            newPresenter
        } else {
            existing as BonusPresenter
        }
    }
    
    override fun createAdapterDelegate(): Adapter {
        return Adapter(ctx)
    }
    
    override fun initView(view: View) {
        super.initView(view)
        // Stays hidden until updateOrderData shows it; an empty refresh result never calls that,
        // so the list remains hidden then.
        listView.invisible()
        val info = SpannableString(getString(R.string.partner_bonus_tip))
        // The clickable range runs from index 10 to the end, so the tip string needs at least 10
        // characters or setSpan throws; it is drawn in the accent color without underline.
        info.setSpan(object : ClickableSpan() {
            override fun onClick(p0: View?) {
                JumpUtil.startPosterFragment(ctx)
            }
            
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(ctx, R.color.colorAccent)
                ds.isUnderlineText = false
            }
        }, 10, info.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        
        fm.beginTransaction()
                .replace(
                        android.R.id.empty, EmptyListFragment().withArguments(
                        "image" to R.drawable.ic_empty_bonus,
                        "info" to info))
                .commitAllowingStateLoss()
    }
    
    override fun configListView(recyclerView: RecyclerView) {
        super.configListView(recyclerView)
        // Passing recyclerView as parent with attachToRoot false gives the header proper layout
        // params while the adapter does the insertion.
        adapter.addHeaderView(
                LayoutInflater.from(ctx).inflate(R.layout.fragment_bonus_header, recyclerView, false)
        )
    }
    
    override fun onItemClick(position: Int, item: PartnerOrderIndexResponse.Item) {
        // Skips the tap while the dialog is already added, for example on a fast double tap, since
        // showing an added fragment again fails.
        if (!mBonusDialog.isAdded) {
            mBonusDialog.arguments = bundleOf("item" to item)
            mBonusDialog.show(fm, "bonus")
        }
    }
    
    override fun updateOrderData(has_paid: Money, wait_paid: Money) {
        listView.show()
        // The null-checked lookups skip every update if the view is already gone when the response
        // arrives.
        view?.findViewById<CircleProgressBar>(R.id.circleProgress)?.run {
            // Money.plus throws if the two currencies differ, and each toInt drops the fractional
            // part.
            setProgress(has_paid.amount.toInt(), has_paid.plus(wait_paid).amount.toInt())
        }
        view?.findViewById<TextView>(R.id.tvHasPaid)?.run {
            text = "￥" + has_paid.amount.toInt()
        }
        view?.findViewById<TextView>(R.id.tvWaitPaid)?.run {
            text = "￥" + wait_paid.amount.toInt()
        }
        view?.findViewById<TextView>(R.id.tvTotal)?.run {
            // The total truncates the exact sum, so it can exceed the shown parts: 12.60 paid and
            // 7.60 pending display 12 and 7 but a total of 20.
            text = "￥" + has_paid.plus(wait_paid).amount.toInt() + "元"
        }
    }
    
    
    class Adapter(private val context: Context) : SimpleAdapter<PartnerOrderIndexResponse.Item>(R.layout.fragment_bonus_item) {
        override fun isForViewType(item: Any): Boolean {
            return item is PartnerOrderIndexResponse.Item
        }
        
        override fun updateView(item: PartnerOrderIndexResponse.Item) {
            // Rendered as a date only, in the default time zone of Joda's DateTime.
            val time = DateTime(item.create_at)
                    .toString("yyyy/MM/dd")
            setText(R.id.tvDate, time)
            // Status 3 picks the first label and the def33 color; any other value picks the second
            // label in red.
            setText(R.id.tvBonusTip, if (item.status == 3) "已提现" else "未提现")
            val tvBonusTip = view<TextView>(R.id.tvBonusTip)
            tvBonusTip.setTextColor(
                    if (item.status == 3) ContextCompat.getColor(context, R.color.def33) else Color.RED)
            setText(R.id.tvBonus, "￥${item.money.amount.toInt()}")
        }
    }
}
