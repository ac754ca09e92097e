/*
 * Shows a worker's wage entries as an unpaid list and a paid list, which the presenter fills
 * through the WageListView callbacks, and lets the user pay a run of unpaid entries. Each unpaid
 * row is inflated into llUnpaid and appended to unpaidViewList in list order. Clicking a row
 * stores that item's id in planId and sums the amounts due into payMoney. The action button sends
 * planId, the "id" argument and payMoney to WagePayFragment and calls okFinish when that screen
 * returns OK. initView must touch presenter so that it is attached and starts loading.
 */
package com.kw.ddys.ui.order

import android.content.Intent
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalmezo.ui.ActivityResultHelp
import com.dalmezo.util.addTo
import com.dalmezo.util.okFinish
import com.dalmezo.util.show
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.garravio.base.utils.toFormat
import com.garravio.base.utils.zeroYuan
import com.kw.ddys.R
import com.kw.ddys.data.dto.WageListResponse
import com.kw.ddys.ui.yuesao.WageListView
import kotlinx.android.synthetic.main.fragment_wage_list.*
import org.jetbrains.anko.find
import org.jetbrains.anko.include
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class WageListFragment : BaseFragment(), WageListView {
    private val dayFormat = DateTimeFormat.forPattern("MM-dd")
    var planId = 0L
    var payMoney = zeroYuan
    // Reuses the presenter fragment already attached under its tag, otherwise creates and attaches a new one
    private val presenter by lazy {
        val tag = WageListPresenter::class.java.canonicalName
        val found = fm.findFragmentByTag(tag)
        // A new presenter is made when none is found under the tag or the found one is detached.
        if (found?.isDetached ?: true) {
            val created = Fragment.instantiate(context, tag, null) as WageListPresenter
            // The presenter reads the "id" argument, so it receives this fragment's arguments.
            created.arguments = arguments
            // Container id 0 adds the presenter without placing it in any view.
            fm.beginTransaction().add(0, created, tag).commitAllowingStateLoss()
            created
        } else found as WageListPresenter
    }
    override fun layoutResID() = R.layout.fragment_wage_list

    override fun initView(view: View) {
        // Reading the lazy value attaches the presenter.
        presenter
    }

    override fun initListener() {
        btnAction.onClick {
            val items = listOf(WagePayFragment.Req.Detail("育婴师工资", payMoney))
            // The second value is the "id" argument passed to this fragment, and items holds one
            // line carrying the summed payMoney.
            val data = WagePayFragment.Req(planId, arguments!!.getLong("id"), items)
            ActivityResultHelp.start(activity!!, SingleFragmentActivity.newInstance(context!!, SingleFragmentActivity.Option("确认支付", WagePayFragment::class.java, arrayOf("item" to data))), object : ActivityResultHelp.ResultAdapter() {
                override fun onActivityResultOk(data: Intent) {
                    okFinish()
                }
            })

        }
    }

    /**
     * Index i here matches list[i] in the click handler, because rows are added in list order.
     */
    val unpaidViewList = arrayListOf<View>()

    override fun unPlanList(list: List<WageListResponse.Item>) {
        if (list.isNotEmpty()) {
            list.forEach { item ->
                ctx.include<ViewGroup>(R.layout.unpaid_item_layout) {
                    unpaidViewList += this
                    find<TextView>(R.id.tv).text = item.month_number
                    find<TextView>(R.id.tvPay).text = "￥${item.money_topay.toFormat()}"
                    find<TextView>(R.id.tvDate).text = DateTime(item.create_at).toString(dayFormat)
                    onClick {
                        planId = item.id
                        // Reset before summing so repeated clicks don't accumulate.
                        payMoney = zeroYuan
                        // Selects every unpaid entry up to and including the clicked one and sums their amounts
                        var isChecked = true
                        unpaidViewList.forEachIndexed { index, view ->
                            view.isSelected = isChecked
                            if (isChecked) payMoney += list[index].money_topay
                            // With three rows, clicking the second selects rows 0 and 1, deselects
                            // row 2, and sets payMoney to the first two amounts.
                            if (isChecked && view == this) isChecked = false
                        }
                        llPay.find<TextView>(R.id.tvPay).text = "￥${payMoney.toFormat()}"
                    }
                }.addTo(llUnpaid)
            }
            llUnpaid.show()
            llPay.show()
            // Preselects the first entry, so planId and payMoney are set before the button is
            // pressed.
            unpaidViewList.first().performClick()
        }
    }

    override fun planList(list: List<WageListResponse.Item>) {
        if (list.isNotEmpty()) {
            list.forEach {
                ctx.include<ViewGroup>(R.layout.paid_item_layout) {
                    find<TextView>(R.id.tv).text = it.month_number
                    find<TextView>(R.id.tvPay).text = "￥${it.money_topay.toFormat()}"
                    // Paid rows show the pay date, while unpaid rows show the creation date.
                    find<TextView>(R.id.tvDate).text = DateTime(it.pay_at).toString(dayFormat)
                }.addTo(llPaid)
            }
            llPaid.show()
        }
    }
}
