/*
 * Shows the detail screen for one order and handles its customer-service, cancel and pay buttons.
 * Reading the lazy presenter in initView creates or reuses an OrderDetailPresenter fragment, which
 * calls show and showOrder back through OrderDetailBabyView. showOrder fills the address, service
 * and payment sections, puts an OrderWaterFragment into R.id.content and reveals the timeline. It
 * also stores the contact and the isGoods flag that the button listeners read later. A
 * PayTimeDelegate started for status 1 is kept in a field and in the pay button's tag, so the next
 * showPay or onDestroy can stop it.
 */
package com.kw.ddys.ui.order

import android.support.v4.app.Fragment
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dalmezo.util.AlertDialogUtil
import com.dalmezo.util.GlideUtils
import com.dalmezo.util.hide
import com.dalmezo.util.show
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.garravio.base.utils.toFormat
import com.garravio.base.utils.zeroYuan
import com.kw.ddys.R
import com.kw.ddys.data.dto.BabyInfoResponse
import com.kw.ddys.data.dto.OrderDetailResponse
import com.kw.ddys.data.model.CityModel
import com.kw.ddys.ui.pub.CustomerServiceV2Fragment
import com.kw.ddys.ui.yuesao.PayFragment
import com.kw.ddys.utils.OrderStatus
import com.kw.ddys.utils.PayTimeDelegate

import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.withArguments
import org.joda.money.Money
import org.joda.time.DateTime

/**
 * 催乳师订单详情
 */
class OrderCuiRuDetailFragment : BaseFragment(), OrderDetailBabyView {

    // Reuses the presenter fragment attached under its class name, or attaches a new one
    private val presenter: OrderDetailPresenter by lazy {
        val tag = OrderDetailPresenter::class.java.canonicalName
        val existing = fm.findFragmentByTag(tag)
        // A missing fragment (null falls back to true) or a detached one leads to a new instance.
        // The new instance gets this fragment's arguments, so it sees the same "id". Container id
        // 0 adds it without a view.
        if (existing?.isDetached ?: true) {
            val created = Fragment.instantiate(context, tag, null) as OrderDetailPresenter
            created.arguments = arguments
            fm.beginTransaction().add(0, created, tag).commitAllowingStateLoss()
            created
        } else {
            existing as OrderDetailPresenter
        }
    }

    private var isGoods = false

    private var mContact: String = ""

    override fun layoutResID(): Int = R.layout.fragment_order_cuiru_detail

    override fun initView(view: View) {
        // Reading the lazy property is what creates and attaches the presenter. Without this line
        // it would only be created when the cancel button is first clicked.
        this.presenter
    }

    override fun initListener() {

        view!!.findViewById<Button>(R.id.btnCustomerService).onClick {
            // mContact stays "" until showOrder has run, so a click before data arrives passes an
            // empty contact.
            CustomerServiceV2Fragment.show(fm, mContact)
        }

        view!!.findViewById<Button>(R.id.btnCancel).onClick {
            AlertDialogUtil.show(ctx, "确定取消？", { _, _ ->
                presenter.orderCancel()
            })
        }

        // "goods" is the isGoods value set by the latest showInfo, and false before any order has
        // been shown. "earnest" is always false here.
        view!!.findViewById<View>(R.id.btnPay).onClick {
            val pairs = arrayOf<Pair<String, Any?>>(
                    "id" to arguments!!.getLong("id"),
                    "earnest" to false,
                    "goods" to this@OrderCuiRuDetailFragment.isGoods
            )
            startActivity(SingleFragmentActivity.newInstance(
                    context!!,
                    SingleFragmentActivity.Option("确认支付", PayFragment::class.java, pairs)
            ))
        }
    }

    override fun show() {
        root.show()
    }

    override fun showOrder(item: OrderDetailResponse) {

        this.mContact = item.order.contact

        view!!.findViewById<TextView>(R.id.tvSn).text = "NO." + item.order.order_no

        showAddress(item)
        showInfo(item)
        showPay(item)

        // replace rather than add, so calling showOrder again swaps the order-flow fragment
        // instead of stacking another one.
        fm.beginTransaction().replace(R.id.content, OrderWaterFragment().withArguments("id" to item.order.id)).commitAllowingStateLoss()

        view!!.findViewById<LinearLayout>(R.id.llTimeLine).show()

    }

    private var payTimeDelegate: PayTimeDelegate? = null

    /**
     * Starts by stopping any delegate left on the pay button's tag by an earlier call, so only one
     * countdown drives the button.
     */
    private fun showPay(item: OrderDetailResponse) {

        (this.view!!.findViewById<View>(R.id.btnPay).tag as? PayTimeDelegate)?.stop()

        fun funCancle() {
            view!!.findViewById<Button>(R.id.btnCancel).hide()
            view!!.findViewById<View>(R.id.btnPay).hide()
        }

        // process 8 hides both buttons whatever the status is. Otherwise, status 1 shows both
        // buttons and starts a countdown from create_at, status 2 shows only pay, and any other
        // status hides both.
        if (item.order.process == 8) {
            funCancle()
        } else {
            when (item.order.status) {
                1 -> {
                    payTimeDelegate = PayTimeDelegate(item.order.create_at.time, view!!.findViewById(R.id.btnPay))
                    payTimeDelegate?.start()
                    view!!.findViewById<View>(R.id.btnPay).tag = payTimeDelegate
                    view!!.findViewById<Button>(R.id.btnCancel).show()
                    view!!.findViewById<View>(R.id.btnPay).show()
                }
                2 -> {
                    view!!.findViewById<Button>(R.id.btnCancel).hide()
                    view!!.findViewById<View>(R.id.btnPay).show()
                }
                else -> funCancle()
            }
        }

        OrderStatus.setting(view!!.findViewById(R.id.tvStatus), item.order.process)

        // A null coupon counts as zero, so the coupon line reads as zero and the price equals the
        // total.
        val coupon: Money = item.order.coupon_momey ?: zeroYuan

        view!!.findViewById<TextView>(R.id.tvCoupon).text = "-￥${coupon.toFormat()}元"

        // The coupon is added back onto the total. For example, total 280 with coupon 20 shows a
        // price of 300 and a coupon line of -20.
        view!!.findViewById<TextView>(R.id.tvPrice).text = "￥${(item.order.total_money + coupon).toFormat()}元"

        view!!.findViewById<TextView>(R.id.tvPaid).text = "￥${item.order.pay_money.toFormat()}元"

        // For example, a total of 280 with 100 paid gives 180 unpaid. A zero or negative result
        // hides llUnpaid.
        val unpaid = item.order.total_money - item.order.pay_money

        if (unpaid.isPositive) {
            view!!.findViewById<TextView>(R.id.tvUnpaid).text = "￥${unpaid.toFormat()}元"
            view!!.findViewById<LinearLayout>(R.id.llUnpaid).show()
        } else {
            view!!.findViewById<LinearLayout>(R.id.llUnpaid).hide()
        }
    }

    private fun showInfo(item: OrderDetailResponse) {
        view!!.findViewById<TextView>(R.id.tvService).text = item.order.title

        // service_item 99 switches to the package layout, with the server icon or a default avatar
        // and the attribute text. Any other value uses a fixed avatar, and num 1 picks one level
        // label while every other num picks the second.
        this.isGoods = item.order.service_item == 99

        if (this.isGoods) {
            if (!item.yuesao.icon.isNullOrEmpty()) {
                GlideUtils.loadCircleImageView(ctx, view!!.findViewById(R.id.sdvAvater), item.yuesao.icon)
            } else {
                view!!.findViewById<ImageView>(R.id.sdvAvater).setImageResource(R.drawable.default_cuiru_photo)
            }
            view!!.findViewById<TextView>(R.id.tvLevelTitle).text = "套餐类型："
            view!!.findViewById<TextView>(R.id.tvLevel).text = item.order.attribute
        } else {
            view!!.findViewById<ImageView>(R.id.sdvAvater).setImageResource(R.drawable.cuiru_avatar)
            view!!.findViewById<TextView>(R.id.tvLevelTitle).text = "服务级别："
            view!!.findViewById<TextView>(R.id.tvLevel).text = if (item.order.num == 1) "高级" else "专家级"
        }

        // Formats with the order list adapter's TimeFormat, so both screens show the schedule date
        // the same way.
        view!!.findViewById<TextView>(R.id.tvTime).text = DateTime(item.order.schedule_date).toString(OrderListFragment.CuiRuAdapter.TimeFormat)

        view!!.findViewById<TextView>(R.id.tvPay).text = "￥${item.order.total_money.toFormat()}"
    }

    private fun showAddress(item: OrderDetailResponse) {
        // Joins the looked-up province, city and area names and the street address with no
        // separators.
        view!!.findViewById<TextView>(R.id.tvAddress).text =
                CityModel.findCityName(item.order.province) +
                        CityModel.findCityName(item.order.city) +
                        CityModel.findCityName(item.order.area) + item.order.address

        view!!.findViewById<TextView>(R.id.tvContact).text = item.order.username

        view!!.findViewById<TextView>(R.id.tvPhone).text = item.order.phone

    }

    override fun showBaby(babyData: List<BabyInfoResponse.BabyData>) {

    }

    override fun hideBaby() {

    }

    override fun onDestroy() {
        // Only the delegate in the field is stopped here; any earlier one was already stopped by
        // showPay through the button tag.
        payTimeDelegate?.stop()
        super.onDestroy()
    }
}
