/*
 * Shows the detail screen of one caregiver order and fills it from an `OrderDetailPresenter`
 * through the `OrderDetailBabyView` callbacks. `initView` forces the lazy presenter into
 * existence. The presenter is a view-less fragment that later calls `show` and `showOrder`.
 * `showOrder` rebuilds the caregiver rows, the order info and the payment section, then swaps in
 * an `OrderWaterFragment` for the same order. Separately, `onResume`, `onHiddenChanged` and
 * `onDestroy` drive the floating support button's animation, and `onDestroy` also stops any
 * payment countdown.
 */
package com.kw.ddys.ui.order

import android.content.Intent
import android.graphics.Color
import android.support.v4.app.Fragment
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalmezo.ui.ActivityResultHelp
import com.dalmezo.util.AlertDialogUtil
import com.dalmezo.util.GlideUtils
import com.dalmezo.util.JsonUtil
import com.dalmezo.util.PreferenceUtil
import com.dalmezo.util.decimalFormat
import com.dalmezo.util.divFloat
import com.dalmezo.util.hide
import com.dalmezo.util.show
import com.dalmezo.util.addTo
import com.dalmezo.util.okFinish
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.garravio.base.utils.zeroYuan
import com.garravio.base.utils.toFormat
import com.kw.ddys.R
import com.kw.ddys.data.dto.BabyInfoResponse
import com.kw.ddys.data.dto.KefuContactListResponse
import com.kw.ddys.data.dto.OrderDetailResponse
import com.kw.ddys.data.model.CityModel
import com.kw.ddys.data.model.ConfigCityModel
import com.kw.ddys.ui.pub.CustomerServiceV2Fragment
import com.kw.ddys.ui.pub.KeFuDialog
import com.kw.ddys.ui.yuesao.PayYuYingFragment
import com.kw.ddys.utils.AnimationHelper
import com.kw.ddys.utils.JumpUtil
import com.kw.ddys.utils.OrderStatus
import com.kw.ddys.utils.PayTimeDelegate
import kotlinx.android.synthetic.main.fragment_order_yu_ying_detail.*
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.layoutInflater
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.act
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.withArguments
import org.joda.money.Money
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.format.ISODateTimeFormat
import timber.log.Timber

class OrderYuYingDetailFragment : BaseFragment(), OrderDetailBabyView {


    /**
     * Starts from the configured city and is replaced by the order's `citycode` in `showOrder`, so
     * the service-agreement page opened from `llYuYingService` follows the order's city once data
     * has arrived.
     */
    private var cityCode: Long = ConfigCityModel.cityCode()

    // Reuses the attached presenter fragment, otherwise adds a new one
    val presenter: OrderDetailPresenter by lazy {
        val tag = OrderDetailPresenter::class.java.canonicalName
        val found = fm.findFragmentByTag(tag)
        // The elvis yields true both when no fragment has the tag and when the found one is
        // detached. The new instance gets this fragment's arguments so it can read the order id,
        // and container id 0 adds it without a view. `commitAllowingStateLoss` avoids an exception
        // if state is already saved.
        if (found?.isDetached ?: true) {
            val created = Fragment.instantiate(context, tag, null) as OrderDetailPresenter
            created.arguments = arguments
            fm.beginTransaction().add(0, created, tag).commitAllowingStateLoss()
            created
        } else {
            found as OrderDetailPresenter
        }
    }

    override fun layoutResID(): Int = R.layout.fragment_order_yu_ying_detail

    override fun initView(view: View) {
        setHasOptionsMenu(true)
        // Reading the property runs the lazy block, so the presenter is attached when the view is
        // built and not only on the first share or cancel.
        presenter
    }

    /**
     * Kept so `onDestroy` can stop the countdown started for orders with status 1.
     */
    private var payTimeDelegate: PayTimeDelegate? =null

    private val animateTool = AnimationHelper()

    override fun onResume() {
        super.onResume()

        val str = PreferenceUtil.getString("KefuContactListResponse")
        var kefuList: List<KefuContactListResponse.Item?>? = null
        try {
            kefuList = JsonUtil.json2List(str, KefuContactListResponse.Item::class.java)
        } catch (e: Exception) {
            Timber.e(e, "")
        }
        if (kefuList == null) kefuList = ArrayList()
        Log.i("OrderYuYingDetailFra",
            "getKefuContactList--kefuList--" + kefuList
        )
        if (kefuList == null || kefuList.size <= 0) {
            iv_float_yuying.hide()
        } else {
            iv_float_yuying.show()
        }

        // Restarts the animation on every resume, whether or not the button was just hidden.
        animateTool.play(iv_float_yuying)
    }

    /**
     * Hide/show transactions do not call `onResume`, so the animation is paused and replayed here
     * to follow visibility.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            animateTool.pause()
        } else {
            animateTool.play(iv_float_yuying)
        }
    }

    /**
     * Stops the countdown ticking into `tv_time_count_yuying` and releases the animation.
     */
    override fun onDestroy() {
        super.onDestroy()
        payTimeDelegate?.stop()
        animateTool.destroy()
    }

    override fun initListener() {
        // Each tag icon opens a warning anchored at the clicked view; `v!!` expects the click to
        // deliver a non-null view.
        ivTag1.onClick { v -> AlertDialogUtil.showTagWarn(act, v!!) }

        ivTag2.onClick { v -> AlertDialogUtil.showTagWarn(act, v!!) }

        ivTag3.onClick { v -> AlertDialogUtil.showTagWarn(act, v!!) }

        llYuYingService.onClick {
            JumpUtil.startWebActivity(
                ctx,
                "育婴师服务协议",
                String.format("https://m.app.example/%s", "html/protocol_yuying.html"), cityCode
            )
        }

        // `arguments!!` requires the fragment to have been created with arguments holding the
        // order id under "id".
        llPaid.onClick {
            startActivity(
                SingleFragmentActivity.newInstance(
                    context!!,
                    SingleFragmentActivity.Option(
                        "支付工资",
                        WageListFragment::class.java,
                        arrayOf("id" to arguments!!.getLong("id"))
                    )
                )
            )
        }

        iv_float_yuying.onClick {
            KeFuDialog(ctx).show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater) {
        inflater.inflate(R.menu.share, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * No item id is checked, so any selected menu item triggers sharing.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        presenter.share()
        return true
    }

    /**
     * The root stays hidden until the presenter has data to show.
     */
    override fun show() {
        root.show()
    }

    /**
     * Sets `cityCode` before the rest so later agreement clicks use the order's city. Using
     * `replace` means repeated calls keep a single `OrderWaterFragment` in `R.id.content`.
     */
    override fun showOrder(item: OrderDetailResponse) {
        cityCode = item.order.citycode
        showYueSao(item)
        showInfo(item)

        showPay(item)

        fm.beginTransaction()
            .replace(R.id.content, OrderWaterFragment().withArguments(
                "id" to item.order.id
            )).commitAllowingStateLoss()

        llTimeLine.show()
    }

    /**
     * Baby data is accepted but not displayed on this screen.
     */
    override fun showBaby(babyData: List<BabyInfoResponse.BabyData>) {

    }

    override fun hideBaby() {
    }


    /**
     * Runs on every `showOrder`, so it first stops countdowns stored in view tags; otherwise a
     * refresh would leave an earlier countdown running alongside the new one.
     */
    private fun showPay(item: OrderDetailResponse) {

        // 倒计时
        (btnPay.tag as? PayTimeDelegate)?.stop()
        (tv_time_count_yuying.tag as? PayTimeDelegate)?.stop()

        // Hides every payment action and the countdown at once; used for process 8 and for
        // statuses other than 1 and 2.
        val cantPay: () -> Unit = {
            btnPay.hide()
            btnCancel.hide()
            btnAction.hide()
            tv_time_count_yuying.hide()
        }
        val orderProcess: Int = item.order.process
        // Process 8 hides the payment actions whatever the status is.
        if (orderProcess == 8) {
            cantPay()
        } else {
            when (item.order.status) {
            //   待支付
                1 -> {
                    // Counts from the order's creation time into `tv_time_count_yuying`. The
                    // delegate is kept in the field for `onDestroy` and in the view tag so the
                    // next refresh can stop it.
                    payTimeDelegate = PayTimeDelegate(
                        item.order.create_at.time,
                        tv_time_count_yuying
                    )
                    payTimeDelegate?.start()
                    tv_time_count_yuying.tag = payTimeDelegate

                    tv_time_count_yuying.show()
                    btnPay.show()
                    btnCancel.show()
                    btnAction.hide()
                }
                // Status 2 shows only the action button, labelled for paying wages, which routes
                // to `payAction`.
                2 -> {
                    btnAction.text ="支付工资"
                    btnPay.hide()
                    btnCancel.hide()
                    btnAction.show()
                }
                else -> cantPay()
            }
        }


        // The comment button appears from process 1 upward unless `OrderStatus` calls the process
        // an error. It rates the first service's caregiver, so `first()` needs at least one
        // service entry. An OK result calls `okFinish`.
        if (item.order.process >= 1 && !OrderStatus.isErrorOrder(item.order.process)) {
            btnComment.show()
            btnComment.onClick {
                val yuesao = item.service.first().yuesao
                ActivityResultHelp.start(
                    activity!!,
                    SingleFragmentActivity.newInstance(
                        this@OrderYuYingDetailFragment.context!!,
                        SingleFragmentActivity.Option(
                            "评价服务",
                            CommentFragment::class.java,
                            arrayOf(
                                "role" to 2,
                                "yuesaoId" to yuesao.id,
                                "orderId" to item.order.id,
                                "name" to yuesao.name,
                                "image" to yuesao.icon,
                                "service" to item.order.title
                            )
                        )
                    ),
                    object : ActivityResultHelp.ResultAdapter() {
                        override fun onActivityResultOk(data: Intent) {
                            this@OrderYuYingDetailFragment.okFinish()
                        }
                    }
                )
            }
        } else {
            btnComment.hide()
        }

        // These listeners are rebound on each refresh and replace earlier ones, so they always
        // capture the latest `item`.
        btnCustomerService.onClick { CustomerServiceV2Fragment.show(fm, item.order.contact) }
        btnCancel.onClick {
            AlertDialogUtil.show(ctx, "确定取消？", {_,_->
                presenter.orderCancel()
            })
        }

        // A null coupon is shown as zero.
        val coupon: Money = item.order.coupon_momey ?: zeroYuan
        val orderId = item.order.id

        btnAction.onClick {
            // The click is dispatched on the button's current text; any other label does nothing.
            when(btnAction.text){
                "马上付款" ,"支付工资"->{
                    payAction(orderId, item.order.commissionpaystatus)
                }

            }

        }
        btnPay.onClick {
            payAction(orderId, item.order.commissionpaystatus)
        }



        tvCoupon.text = "-￥${coupon.toFormat()}元"
        tvPaid.text = "￥${item.order.pay_money.toFormat()}元"
        // Outstanding amount is total minus paid, e.g. total 3000 and paid 1000 show 2000 and keep
        // `llWait` visible, while equal amounts hide the row. Joda `Money` subtraction throws if
        // the two currencies differ.
        val waitPay: Money = item.order.total_money - item.order.pay_money
        tvWaitPaid.text = "￥${waitPay.toFormat()}元"
        if (waitPay.isZero) {
            llWait.hide()
        } else {
            llWait.show()
        }

        // Each plan entry with `pay_item` 1, 2 or 3 fills price, service fee or insurance and sets
        // that row's status label. A later entry with the same `pay_item` overwrites an earlier
        // one, other values are ignored, and missing items stay at zero.
        var chargeInsurance = zeroYuan
        var chargeFee = zeroYuan
        var chargePrice = zeroYuan
        item.plan.forEach {
            when (it.pay_item) {
                1 -> {
                    chargePrice = it.money_topay
                    showStatus(tvPriceStatus, it.status)
                }
                2 -> {
                    chargeFee = it.money_topay
                    showStatus(tvChargeFeeStatus, it.status)
                }
                3 -> {
                    chargeInsurance = it.money_topay
                    showStatus(tvChargeInsuranceStatus, it.status)
                }
            }
        }
        tvChargeFee.text = "￥${chargeFee.toFormat()}元"
        tvChargeInsurance.text = "￥${chargeInsurance.toFormat()}元"
        tvPrice.text = "￥${chargePrice.toFormat()}元"
    }

    /**
     * Values other than 0, 1 and 2 leave the label's previous text unchanged.
     */
    private fun showStatus(tv: TextView, status: Int) {
        when (status) {
            0 -> tv.text = "未付"
            1 -> tv.text = "部分已付"
            2 -> tv.text = "已付全款"
        }
    }

    /**
     * The duration shows `product_days` divided by 365 as years, e.g. 730 days gives 2年.
     */
    private fun showInfo(item: OrderDetailResponse) {
        // 订单状态
        tvStatus.text = OrderStatus.findName(item.order.process)
        // 订单号
        tvSn.text = item.order.order_no
        // 服务内容
        tvTitle.text = item.order.title
        // 时长
        tvNum.text = "${(item.order.product_days / 365).decimalFormat()}年"
        // 备注
        tvRemark.text = item.order.remark

        showAddress(item)
    }

    private fun showAddress(item: OrderDetailResponse) {
        // Formats the schedule date as an ISO date such as 2020-01-31. The address joins province,
        // city and area names and the street with no separators.
        tvDate.text = DateTime(item.order.schedule_date).toString(ISODateTimeFormat.date())

        tvAddress.text = CityModel.findCityName(item.order.province) +
                CityModel.findCityName(item.order.city) +
                CityModel.findCityName(item.order.area) +
                item.order.address

        tvContact.text = item.order.username
        tvPhone.text = item.order.phone
    }

    /**
     * Rebuilds one row per service entry. The row whose `caregiver_id` matches the order's is the
     * current caregiver: white, with the order status, and its days are filled in after the loop.
     * Other rows get a comment button, a tinted background and their own served days, which are
     * summed into `allServiceDay`.
     */
    private fun showYueSao(item: OrderDetailResponse) {

        var tvCurrDay: TextView? = null
        var allServiceDay = 0.0
        val citycode = item.order.citycode
        llService.removeAllViews()
        item.service.forEachIndexed { _, service ->
            val v = ctx.layoutInflater.inflate(R.layout.order_yuesao_item_layout, null).apply {

                val caregiverId = service.caregiver_id
                GlideUtils
                    .loadCircleImageView(
                        context,
                        findViewById(R.id.ivAvatar),
                        service.yuesao.icon,
                        R.drawable.default_avatar,
                        R.drawable.default_avatar
                    )
                val credit = findViewById<TextView>(R.id.tv_jia_50_unified_certified)
                if (service.yuesao.is_credit!=1) {
                    credit.hide().text = ""
                }else {
                    credit.show().text = "示例学院认证"
                }
                var mTv =""
                // Levels 2 to 8 get a prefix; any other level leaves it empty. `care_type` is
                // compared as a string, and unknown values fall back to the generic title.
                when(service.yuesao.level){
                    2 -> mTv="二星"
                    3->mTv="三星"
                    4->mTv="四星"
                    5->mTv="五星"
                    6->mTv="六星"
                    7->mTv="金牌"
                    8->mTv="钻石"
                }
                var care_name: String?
                care_name = when (service.yuesao.care_type) {
                    "1" -> "育婴护理师"
                    "2" -> "育儿护理师"
                    "3" -> "幼儿护理师"
                    else -> "育婴师"
                }

                findViewById<TextView>(R.id.tv_level).text = "$mTv$care_name"
                Log.i("YueSaoListFragment", "--level--" + service.yuesao.level + "--care_type--" + service.yuesao.care_type)
                findViewById<TextView>(R.id.tvName).text = service.yuesao.name
                findViewById<ImageView>(R.id.auth).setImageResource(if (service.yuesao.is_credit != 0) R.drawable.ic_auth else R.drawable.ic_un_auth)
                // Opens the caregiver's detail page using the city name looked up from the order's
                // `citycode`.
                onClick {
                    JumpUtil.startYuYingDetails(ctx, service.yuesao.name, caregiverId, CityModel.findCityName(citycode.toInt()))
                }
                if (caregiverId == item.order.caregiver_id) {

                    tvCurrDay = findViewById(R.id.tvServiceDay)
                    findViewById<TextView>(R.id.tvDayTitle).text = "服务天数："
                    backgroundColor = Color.WHITE
                    OrderStatus.setting(findViewById(R.id.tvOrderStatus), item.order.process)
                } else {
                    val process = findViewById<View>(R.id.tvAction)
                    process.show().onClick {
                        startActivity(
                            SingleFragmentActivity.newInstance(
                                this@OrderYuYingDetailFragment.context!!,
                                SingleFragmentActivity.Option(
                                    "评价服务",
                                    CommentFragment::class.java,
                                    arrayOf(
                                        "role" to 2,
                                        "yuesaoId" to service.yuesao.id,
                                        "orderId" to item.order.id,
                                        "name" to service.yuesao.name,
                                        "image" to service.yuesao.icon,
                                        "service" to item.order.title
                                    )
                                )
                            )
                        )
                    }
                    backgroundColor = Color.rgb(216, 222, 236)

                    // Divides the service span in milliseconds by 86400000, the milliseconds in a
                    // day, e.g. 129600000 ms gives 1.5 days.
                    val serviceDay = Duration(service.service_start.time, service.service_end.time).millis
                        .divFloat(86400000, 1)
                    allServiceDay += serviceDay
                    findViewById<TextView>(R.id.tvServiceDay).text = "${serviceDay.decimalFormat()}天"
                }
            }
            v.addTo(llService)
        }

        // Current caregiver's days are the order's total days minus the days of the other rows,
        // e.g. 365 − 30.5 = 334.5天.
        tvCurrDay?.text = "${(item.order.product_days - allServiceDay).decimalFormat()}天"
        tv_program_name?.text=item.order.title
    }

    /**
     * A `commissionpaystatus` of 0 opens the wage list; any other value opens the payment screen.
     * Both receive the order id as "id".
     */
    private fun payAction(l: Long, status: Int) {
        if (status == 0) {
            startActivity(
                SingleFragmentActivity.newInstance(
                    context!!,
                    SingleFragmentActivity.Option(
                        "支付工资",
                        WageListFragment::class.java,
                        arrayOf("id" to (l))
                    )
                )
            )
        } else {
            startActivity(
                SingleFragmentActivity.newInstance(
                    context!!,
                    SingleFragmentActivity.Option(
                        "确认支付",
                        PayYuYingFragment::class.java,
                        arrayOf("id" to (l))
                    )
                )
            )
        }
    }


}
