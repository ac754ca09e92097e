/*
 * Drives a form that renews an existing order: the presenter's callbacks feed in the old order's
 * details, the allowed day counts and price quotes, and the fragment keeps the chosen day count,
 * start date, coupon and old order count in its fields. Picking or adding days calls refreshPrice,
 * which asks the presenter for a quote; orderPrice then shows the total and a savings hint. The
 * submit button sends these fields to presenter.sub, and complete opens the payment screen.
 * Because time is set only by initTime, orderDetail must arrive before the user submits.
 */
package com.kw.ddys.ui.order

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.dalmezo.util.AlertDialogUtil
import com.dalmezo.util.ToastUtil
import com.dalmezo.util.decimalFormat
import com.dalmezo.util.getString
import com.dalmezo.util.moneyStyle
import com.dalmezo.util.multiplyFloat
import com.dalmezo.util.okFinish
import com.dalmezo.util.show
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.garravio.base.utils.toFormat
import com.kw.ddys.R
import com.kw.ddys.data.dto.OrderDetailResponse
import com.kw.ddys.data.dto.OrderPriceResponse
import com.kw.ddys.ui.pub.SelectSingleDialogFragment
import com.kw.ddys.ui.yuesao.PayFragment

import java.util.Date

import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.act
import org.jetbrains.anko.support.v4.ctx
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

class AddOrderFragment : BaseFragment(), AddOrderView {
    /**
     * Copied from the old order in orderDetail; when it equals 2, the per-day saving in orderPrice
     * is scaled by 1.12.
     */
    private var oldNum = 1

    //优惠券 Id
    private var coupon: Long? = null

    /**
     * Start date of the renewal, assigned only in initTime and passed to presenter.sub on submit.
     */
    private lateinit var time: Date
    var serviceDay = 0.0
    /**
     * Replaced wholesale by updateServiceDay; the llDay dialog indexes into it, so the labels it
     * shows and this list must stay in the same order.
     */
    var mServiceDays = mutableListOf<Double>()//所有可续单天数

    /**
     * Zero or negative days clear the price and title and send no request; otherwise the quote
     * comes back asynchronously through orderPrice.
     */
    fun refreshPrice() {
        if (serviceDay <= 0) {
            requireView().findViewById<TextView>(R.id.tvPrice).text = ""
            requireView().findViewById<TextView>(R.id.tvTitle).text = ""
            return
        }
        presenter.orderPrice(serviceDay)
    }

    private fun initTime(
        serviceStart: Date?,
        serviceEnd: Date?,
        oldProductDays: Double,
        oldScheduleDate: Date?
    ) {
        // The renewal starts the day after the old service ends; with no end, it starts ceil(days
        // + 1) days after the start, so a 26.5-day order begun on day D starts on D + 28.
        val time = if (serviceEnd != null) {
            DateTime(serviceEnd)
                .plusDays(1)
        } else if (serviceStart != null) {
            DateTime(serviceStart)
                .plusDays(Math.ceil(oldProductDays + 1).toInt())
        } else {
            DateTime(oldScheduleDate).plusDays(Math.ceil(oldProductDays + 1).toInt())
        }
        // A computed date earlier than today is replaced by now plus one day, so the renewal never
        // starts in the past.
        this.time = (if (time.withTimeAtStartOfDay().isBefore(DateTime.now().withTimeAtStartOfDay())) DateTime.now().plusDays(
            1
        ) else time).toDate()
        requireView().findViewById<TextView>(R.id.tvDate).text = DateTime(this.time).toString(ISODateTimeFormat.date())
    }

    override fun layoutResID(): Int {
        return R.layout.fragment_add_order
    }

    override fun initListener() {
        requireView().findViewById<Button>(R.id.btnAction).onClick {
            if (serviceDay <= 0) {
                ToastUtil.showMessage("续单天数不能为0")
                return@onClick
            }
            presenter.sub(
                time
                , serviceDay
                , coupon
                , requireView().findViewById<EditText>(R.id.etRemark)
                    .getString()
            )
        }
        requireView().findViewById<Button>(R.id.btnAdd).onClick {
            // Each tap adds half a day with no upper limit, and the result need not be one of
            // mServiceDays.
            serviceDay += 0.5
            requireView().findViewById<TextView>(R.id.tvDay).text = serviceDay.decimalFormat()
            refreshPrice()
        }
        requireView().findViewById<LinearLayout>(R.id.llDay).onClick {
            // Labels are raw Double strings, so 26 appears as "26.0".
            SelectSingleDialogFragment.show(fm, mServiceDays.map { it.toString() }, object : SelectSingleDialogFragment.OnSingleResultCallBack {
                override fun onResult(index: Int) {
                    // The dialog index maps straight back to the same position in mServiceDays.
                    serviceDay = mServiceDays[index]
                    requireView().findViewById<TextView>(R.id.tvDay).text = serviceDay.decimalFormat()
                    refreshPrice()
                }

            })
        }
    }

    override fun initView(view: View) {
        presenter
    }

    //按等级每天可节省的金额
    private val offsPrice =
        mapOf(
            1 to 138.47
            , 2 to 100.0
            , 3 to 61.54
            , 4 to 84.62
            , 5 to 107.7
            , 6 to 130.77
            , 7 to 153.85
        )

    private val presenter by presenter<AddOrderPresenter>()
    override fun complete(id: Long) {
        startActivity(
            SingleFragmentActivity.newInstance(
                context!!
                , SingleFragmentActivity.Option(
                    "确认支付"
                    , PayFragment::class.java
                    ,  "id" to id
                )
            )
        )
        // The payment screen is started before this screen finishes, so the user lands on payment.
        okFinish(this)
    }

    override fun orderUnPay() {
        AlertDialogUtil.show(ctx, "您还有订单未处理，请您到“我的订单”中处理", { dialog, _ ->
            startActivity(
                SingleFragmentActivity.newInstance(
                    context!!
                    , SingleFragmentActivity.Option(
                        "我的订单"
                        , OrderListFragment::class.java
                        )
                )
            )
            // Cancelling fires the cancel listener below, so the button both opens the order list
            // and closes this activity.
            dialog.cancel()
        },{
            setOnCancelListener {
                act.finish()
            }})
    }

    /**
     * Sets only the day label; the price is refreshed later by orderDetail.
     */
    override fun firstItemDay(item: Double) {
        serviceDay = item
        requireView().findViewById<TextView>(R.id.tvDay).text = serviceDay.decimalFormat()
    }

    override fun orderDetail(detail: OrderDetailResponse) {
        oldNum = detail.order.num
        initTime(
            detail.order.service_start, detail.order.service_end, detail
                .order.product_days, detail.order.schedule_date
        )
        // Runs after initTime so the first quote uses the initial serviceDay.
        refreshPrice()
        root.show()
    }

    override fun orderPrice(res: OrderPriceResponse) {
        // Overwritten on each quote; null when the response has no coupons.
        coupon = res.coupon.firstOrNull()?.id
        res.order_price.apply {
            requireView().findViewById<TextView>(R.id.tvPrice).text = "￥${sum.toFormat()}元"
            requireView().findViewById<TextView>(R.id.tvTitle).text = "$name(${service_days.decimalFormat()}天)"
            // A level missing from offsPrice gives zero saving.
            val per = offsPrice[res.order_price.level_id] ?: 0.0
            var dis = if (oldNum == 2) per.multiplyFloat(1.12) else per
            // With 10 chosen days and price_days 5, diff is 11, so the hint asks for 11 more days;
            // at zero or below, the total saving is dis times serviceDay.
            val diff = 26 - serviceDay - res.order_price.price_days
            if (diff > 0)
                requireView().findViewById<TextView>(R.id.tvInfo).text = "再多续${diff.decimalFormat()}天，可为您节省${dis.moneyStyle()}元/天"
            else
                requireView().findViewById<TextView>(R.id.tvInfo).text = "已为您节省${dis.multiplyFloat(serviceDay).moneyStyle()}元"
        }
    }

    override fun updateServiceDay(res: List<Double>) {
        // Clears first so repeated responses replace the options instead of adding duplicates.
        mServiceDays.clear()
        mServiceDays.addAll(res)
    }


}
