/*
 * Shows the detail screen for one order. A headless OrderDetailPresenter fragment is found or
 * added by its class name and gets this fragment's arguments; the OrderDetailBabyView overrides
 * here take in the order and baby data. showOrder fills in the caregiver rows, the order and
 * address text, the payment buttons and price rows, the holiday-fee rows and the order-water
 * fragment. It must call showPay before showExtFree, because the holiday-fee button is offered
 * only when the payment logic left btnAction hidden. Clicks either go back to the presenter
 * (share, cancel, baby info) or open other screens through SingleFragmentActivity.
 */
package com.kw.ddys.ui.order

import android.graphics.Color
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.coorchice.library.SuperTextView
import com.dalmezo.ui.ActivityResultHelp
import com.dalmezo.util.AlertDialogUtil
import com.dalmezo.util.GlideUtils
import com.dalmezo.util.JsonUtil
import com.dalmezo.util.PreferenceUtil
import com.dalmezo.util.ToastUtil
import com.dalmezo.util.addTo
import com.dalmezo.util.decimalFormat
import com.dalmezo.util.divFloat
import com.dalmezo.util.hide
import com.dalmezo.util.okFinish
import com.dalmezo.util.show
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.garravio.base.utils.toFormat
import com.garravio.base.utils.zeroYuan
import com.kw.ddys.R
import com.kw.ddys.data.dto.BabyInfoResponse
import com.kw.ddys.data.dto.KefuContactListResponse
import com.kw.ddys.data.dto.OrderDetailResponse
import com.kw.ddys.data.dto.OrderListResponse
import com.kw.ddys.data.model.CityModel
import com.kw.ddys.data.model.ConfigCityModel
import com.kw.ddys.ui.pub.CommonDialogFragment
import com.kw.ddys.ui.pub.KeFuDialog
import com.kw.ddys.ui.yuesao.PayFragment
import com.kw.ddys.utils.AnimationHelper
import com.kw.ddys.utils.JumpUtil
import com.kw.ddys.utils.OrderStatus
import com.kw.ddys.utils.PayTimeDelegate
import com.kw.ddys.utils.QuestionDateFormat
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.layoutInflater
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.withArguments
import org.joda.time.DateTime
import org.joda.time.Duration
import timber.log.Timber
import android.content.Intent
import android.support.v4.app.Fragment

class OrderDetailFragment : BaseFragment(), OrderDetailBabyView {
    override fun layoutResID() = R.layout.fragment_order_detail

    /**
     * Countdown for an unpaid order (status 1). The same instance is also stored as the tag of
     * tv_time_count, so a later showPay can stop it. onDestroy stops whichever delegate was
     * created last.
     */
    private var payTimeDelegate: PayTimeDelegate? = null
    /**
     * Starts as the configured city and is replaced by the order's citycode in showOrder. The
     * service-agreement link reads it, so before any order is shown that link uses the default
     * city.
     */
    private var cityCode: Long = ConfigCityModel.cityCode()// 默认城市code
    // 生成Presenter
    private val presenter by lazy {
        val tag = OrderDetailPresenter::class.java.canonicalName
        val fragment = fm.findFragmentByTag(tag)
        // A presenter is reused only when a fragment with this tag exists and is attached.
        // Otherwise a new one is created and given these arguments. It is added with container id
        // 0, so it has no view, and committed allowing state loss.
        if (fragment?.isDetached ?: true) {
            (Fragment.instantiate(context, tag, null) as OrderDetailPresenter).also {
                it.arguments = arguments
                fm.beginTransaction().add(0, it, tag).commitAllowingStateLoss()
            }
        } else {
            fragment as OrderDetailPresenter
        }
    }

    override fun initView(view: View) {
        setHasOptionsMenu(true)
        // Reading the lazy property here forces the presenter fragment to be created or found
        // while the view is being set up.
        presenter
    }

    private val animateTool = AnimationHelper()

    override fun onResume() {
        super.onResume()
        // Parses the cached contact list from preferences. A parse failure is logged and a null
        // result becomes an empty list, so the float icon is hidden instead of the screen failing.
        val kefuList = try {
            JsonUtil.json2List(PreferenceUtil.getString("KefuContactListResponse"), KefuContactListResponse.Item::class.java)
        } catch (e: Exception) {
            Timber.e(e, "")
            null
        } ?: mutableListOf()
        Log.i("OrderDetailFragment", "getKefuContactList--kefuList--" + kefuList)

        if (kefuList != null && kefuList.size > 0) {
            requireView().findViewById<ImageView>(R.id.iv_float).show()
        } else {
            requireView().findViewById<ImageView>(R.id.iv_float).hide()
        }
        // The float-icon animation is started on every resume, whether or not the icon is
        // currently visible.
        animateTool.play(requireView().findViewById(R.id.iv_float))
    }
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Pauses the float animation while the fragment is hidden and replays it when the fragment
        // is shown again.
        if (hidden) {
            animateTool.pause()
        } else {
            animateTool.play(requireView().findViewById(R.id.iv_float))
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it no longer ticks after the fragment is destroyed.
        payTimeDelegate?.stop()
        animateTool.destroy()
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<LinearLayout>(R.id.llYueSaoService).onClick {
            JumpUtil.startWebActivity(ctx, "月子服务协议", String.format("https://m.maternity-service.example/%s", "html/protocol_yuezi.html"), cityCode)
        }
        requireView().findViewById<ImageView>(R.id.iv_float).onClick {
            KeFuDialog(ctx).show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater) {
        inflater.inflate(R.menu.share, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Every menu item goes to share, because the inflated share menu is the only menu this
        // fragment adds.
        presenter.share()
        return true
    }

    override fun show() {
        root.show()
    }

    override fun showOrder(item: OrderDetailResponse) {
        // The order matters: showPay must run before showExtFree, which checks the visibility of
        // btnAction that showPay leaves behind.
        cityCode = item.order.citycode
        showYueSao(item)
        showInfo(item)
        showPay(item)
        showExtFree(item.charge_extra, item.order.process)
        // Each call puts a fresh OrderWaterFragment, keyed by this order id, in place of whatever
        // the content container held before.
        fm.beginTransaction().replace(R.id.content, OrderWaterFragment().withArguments("id" to item.order.id))
                .commitAllowingStateLoss()
        requireView().findViewById<LinearLayout>(R.id.llTimeLine).show()
    }

    private fun showPay(item: OrderDetailResponse) {
        requireView().findViewById<TextView>(R.id.tv).hide()
        requireView().findViewById<TextView>(R.id.tv_pay_money).hide()
        requireView().findViewById<TextView>(R.id.tv_kefu).show()

        val tv_time_count = requireView().findViewById<View>(R.id.tv_time_count)
        (tv_time_count.tag as? PayTimeDelegate)?.stop()
        // Hides the countdown and all three payment buttons. It is used when process is 8 and for
        // any status other than 1 or 2.
        val f: () -> Unit = {
            requireView().findViewById<View>(R.id.tv_time_count).hide()
            requireView().findViewById<SuperTextView>(R.id.btnPay).hide()
            requireView().findViewById<SuperTextView>(R.id.btnCancel).hide()
            requireView().findViewById<SuperTextView>(R.id.btnAction).hide()
        }
        // When process is 8, the payment buttons stay hidden whatever the status is.
        if (item.order.process != 8) {
            when (item.order.status) {
                1 -> {
                    // The countdown is measured from the order's create_at time and draws into
                    // tv_time_count.
                    payTimeDelegate = PayTimeDelegate(item.order.create_at.time, requireView().findViewById(R.id.tv_time_count)).also {
                        it.start()
                    }
                    payTimeDelegate.let {
                        requireView().findViewById<View>(R.id.tv_time_count).tag = it
                    }
                    requireView().findViewById<View>(R.id.tv_time_count).show()
                    requireView().findViewById<SuperTextView>(R.id.btnPay).show()
                    requireView().findViewById<SuperTextView>(R.id.btnCancel).show()
                    requireView().findViewById<SuperTextView>(R.id.btnAction).hide()
                }
                2 -> {
                    // With this label, the btnAction click handler below sends the user to
                    // payAction.
                    requireView().findViewById<SuperTextView>(R.id.btnAction).text = "支付尾款"
                    requireView().findViewById<SuperTextView>(R.id.btnPay).hide()
                    requireView().findViewById<SuperTextView>(R.id.btnCancel).hide()
                    requireView().findViewById<SuperTextView>(R.id.btnAction).show()
                }
                else -> f()
            }
        } else f()
        // Renewal needs process 3 or higher and a process that is not an error order. The nursing
        // log also needs process 4 or higher. For example, process 3 shows btnAdd but hides
        // btnNurseLog.
        if (item.order.process >= 3 && !OrderStatus.isErrorOrder(item.order.process)) {
            requireView().findViewById<SuperTextView>(R.id.btnAdd).show()
            requireView().findViewById<SuperTextView>(R.id.btnAdd).onClick {
                startActivity(SingleFragmentActivity.newInstance(context!!,
                        SingleFragmentActivity.Option("续单",
                                AddOrderFragment::class.java, arrayOf("id" to item.order.id))))
            }

            if (item.order.process >= 4) {
                requireView().findViewById<SuperTextView>(R.id.btnNurseLog).show()
                requireView().findViewById<SuperTextView>(R.id.btnNurseLog).onClick {
                    presenter.updateBabyInfo()
                }
            } else {
                requireView().findViewById<SuperTextView>(R.id.btnNurseLog).hide()
            }
        } else {
            requireView().findViewById<SuperTextView>(R.id.btnAdd).hide()
            requireView().findViewById<SuperTextView>(R.id.btnNurseLog).hide()
        }
        if (item.order.process >= 1 && !OrderStatus.isErrorOrder(item.order.process)) {
            // Commenting needs at least one service entry. The comment screen is filled from the
            // first entry's caregiver. When it returns OK, this screen is finished through
            // okFinish.
            if (item.service.isEmpty().not()) {
                requireView().findViewById<SuperTextView>(R.id.btnComment).show()
                requireView().findViewById<SuperTextView>(R.id.btnComment).onClick {
                    val yuesao = item.service.first().yuesao
                    ActivityResultHelp.start(activity!!, SingleFragmentActivity.newInstance(context!!,
                            SingleFragmentActivity.Option("评价服务", CommentFragment::class.java,
                                    arrayOf("yuesaoId" to yuesao.id, "orderId" to item.order.id, "name" to yuesao.name,
                                            "image" to yuesao.icon, "service" to item.order.title))),
                            object : ActivityResultHelp.ResultAdapter() {
                                override fun onActivityResultOk(data: Intent) {
                                    okFinish(this@OrderDetailFragment)
                                }
                            })
                }
            } else requireView().findViewById<SuperTextView>(R.id.btnComment).hide()
        } else requireView().findViewById<SuperTextView>(R.id.btnComment).hide()

        requireView().findViewById<SuperTextView>(R.id.btnCustomerService).onClick {
            // Both the customer-service button and tv_kefu open the same contact dialog with the
            // order's contact value.
            CommonDialogFragment.show(fm, item.order.contact)
        }
        requireView().findViewById<SuperTextView>(R.id.btnCancel).onClick {
            AlertDialogUtil.show(ctx, "确定取消？", { _, _ ->
                presenter.orderCancel()
            })
        }

        requireView().findViewById<TextView>(R.id.tv_kefu).onClick {
            CommonDialogFragment.show(fm, item.order.contact)
        }

        // A missing coupon counts as zeroYuan. The coupon and order id are captured for the click
        // handlers below.
        val coupon = item.order.coupon_momey ?: zeroYuan
        val orderId = item.order.id
        requireView().findViewById<SuperTextView>(R.id.btnAction).onClick {
            val text = requireView().findViewById<SuperTextView>(R.id.btnAction).text
            // The action is chosen by the button's current label, which showPay or showExtFree
            // set. A label that matches no branch does nothing.
            when (text) {
                "马上付款", "支付尾款" -> payAction(orderId)
                "支付节日费用" -> {
                    // charge_extra is non-null here, because showExtFree sets this label only for
                    // a non-null fee list. Fees with status 3 are left out of the payment request.
                    val req = ExtFreePayFragment.Req(orderId, item.charge_extra!!.data.filter {
                        it.status != 3  //除了已支付的费用
                    }.map {
                        ExtFreePayFragment.Req.Detail(it.title, it.total_money)
                    })
                    ActivityResultHelp.start(activity!!,
                            SingleFragmentActivity.newInstance(context!!,
                                    SingleFragmentActivity.Option("确认支付", ExtFreePayFragment::class.java,
                                            arrayOf("item" to req))),
                            object : ActivityResultHelp.ResultAdapter() {
                                override fun onActivityResultOk(data: Intent) {
                                    okFinish(this@OrderDetailFragment)
                                }
                            })
                }
            }

        }
        requireView().findViewById<SuperTextView>(R.id.btnPay).onClick {
            payAction(orderId)
        }
        requireView().findViewById<TextView>(R.id.tvCoupon).text = "-￥${toFormat(coupon)}元"
        // The price row adds the coupon back onto total_money. For example, a total of 9000 with a
        // 500 coupon shows ￥9500元, and the coupon row shows -￥500元.
        requireView().findViewById<TextView>(R.id.tvPrice).text = "￥${toFormat(item.order.total_money + coupon)}元"
        requireView().findViewById<TextView>(R.id.tvPaid).text = "￥${toFormat(item.order.pay_money)}元"
        // Outstanding balance: a total of 9000 with 3000 paid leaves 6000, so the row shows
        // ￥6000元.
        val unPaid = item.order.total_money - item.order.pay_money
        // The unpaid row is shown only for a positive balance and hidden otherwise.
        if (unPaid.isPositive) {
            requireView().findViewById<TextView>(R.id.tvUnpaid).text = "￥${toFormat(unPaid)}元"
            requireView().findViewById<LinearLayout>(R.id.llUnpaid).show()
        } else {
            requireView().findViewById<LinearLayout>(R.id.llUnpaid).hide()
        }

    }

    private fun showInfo(item: OrderDetailResponse) {
        requireView().findViewById<TextView>(R.id.tvStatus).text = OrderStatus.findName(item.order.process)
        requireView().findViewById<TextView>(R.id.tvSn).text = item.order.order_no
        requireView().findViewById<TextView>(R.id.tvTitle).text = item.order.title
        // product_days may be fractional, so it goes through decimalFormat rather than a plain
        // integer conversion.
        requireView().findViewById<TextView>(R.id.tvNum).text = decimalFormat(item.order.product_days)
        requireView().findViewById<TextView>(R.id.tvRemark).text = item.order.remark
        showAddress(item)
    }

    //显示地址
    private fun showAddress(item: OrderDetailResponse) {
        // schedule_date is wrapped in a Joda DateTime and formatted with QuestionDateFormat.
        requireView().findViewById<TextView>(R.id.tvDate).text = DateTime(item.order.schedule_date).toString(QuestionDateFormat)
        // Province, city and area codes are turned into names and joined with the street address,
        // with no separators between them.
        requireView().findViewById<TextView>(R.id.tvAddress).text = (CityModel.findCityName(item.order.province)
                + CityModel.findCityName(item.order.city) + CityModel.findCityName(item.order.area) + item.order.address)
        requireView().findViewById<TextView>(R.id.tvContact).text = item.order.username
        requireView().findViewById<TextView>(R.id.tvPhone).text = item.order.phone
    }

    //月嫂列表展示
    private fun showYueSao(item: OrderDetailResponse) {
        // tvCurrDay remembers the day field of the order's own caregiver. allServiceDay adds up
        // the days served by every other caregiver, so the main caregiver's days can be filled in
        // after the loop.
        var tvCurrDay: TextView? = null
        var allServiceDay = 0.0
        val cityCode = item.order.citycode
        // The rows are cleared first, so repeated showOrder calls do not add duplicate caregiver
        // rows.
        requireView().findViewById<LinearLayout>(R.id.llService).removeAllViews()
        item.service.forEachIndexed { _, service ->
            val body = ctx.layoutInflater.inflate(R.layout.order_yuesao_item_layout, null)
            body.run {
                val caregiverId = service.caregiver_id
                GlideUtils.loadCircleImageView(body.context, findViewById(R.id.ivAvatar), service.yuesao.icon, R.drawable.default_avatar, R.drawable.default_avatar)
                val tv_jia_50_unified_certified = findViewById<TextView>(R.id.tv_jia_50_unified_certified)
                // The certification badge is shown only when is_credit is exactly 1. Otherwise it
                // is hidden and its text cleared.
                if (service.yuesao.is_credit == 1) {
                    //如果状态是已认证则显示
                    tv_jia_50_unified_certified?.show()
                    tv_jia_50_unified_certified?.text = "示例学院认证"
                } else {
                    tv_jia_50_unified_certified.hide()
                    tv_jia_50_unified_certified?.text = ""
                }
                // Levels 1–8 and 11–13 have their own labels. Any other value, including 9 and 10,
                // falls back to the generic label.
                findViewById<TextView>(R.id.tv_level).text =
                        when (service.yuesao.level) {
                            1 -> "一星月嫂"
                            2 -> "二星月嫂"
                            3 -> "三星月嫂"
                            4 -> "四星月嫂"
                            5 -> "五星月嫂"
                            6 -> "六星月嫂"
                            7 -> "金牌月嫂"
                            8 -> "月子管家"
                            11 -> "铜牌月子管家"
                            12 -> "银牌月子管家"
                            13 -> "金牌月子管家"
                            else -> "月嫂"
                        }
                findViewById<TextView>(R.id.tvName).apply {
                    text = service.yuesao.name
                }
                onClick {
                    // Tapping a row opens that caregiver's detail page, passing the order's city
                    // name and the fixed value 26.
                    JumpUtil.startYueSaoDetails(context, service.yuesao.name, caregiverId, 26, CityModel.findCityName(cityCode.toInt()))
                }
                val tvOrderStatus = findViewById<TextView>(R.id.tvOrderStatus)
                val tvDay = findViewById<TextView>(R.id.tvDay)
                val tvAction = findViewById<View>(R.id.tvAction)

                // The row whose caregiver_id matches the order's caregiver is the main one: white
                // background, order status label, and days filled in later. Every other row gets a
                // comment button, a tinted background and its own day count.
                if (caregiverId == item.order.caregiver_id) {
                    //处理main的服务天数
                    tvCurrDay = tvDay
                    findViewById<TextView>(R.id.tvDayTitle).text = "服务天数："
                    backgroundColor = Color.WHITE
                    OrderStatus.setting(tvOrderStatus, item.order.process)

                } else {
                    val yuesao = service.yuesao
                    tvAction.show().onClick {
                        startActivity(SingleFragmentActivity.newInstance(this@OrderDetailFragment.context!!,
                                SingleFragmentActivity.Option("评价服务", CommentFragment::class.java,
                                        arrayOf("yuesaoId" to yuesao.id, "orderId" to item.order.id, "name" to yuesao.name,
                                                "image" to yuesao.icon, "service" to item.order.title))))
                    }
                    backgroundColor = Color.rgb(216, 222, 236)
                    val start = service.service_start.time
                    val end = service.service_end.time
                    // 86400000 为一天的毫秒数
                    val days = divFloat(Duration(start, end).millis, 86400000, 1)
                    allServiceDay += days
                    tvDay.text = decimalFormat(days) + "天"
                }
                AnkoInternals.addView(ctx, body)
                // The inflated row is appended to llService in the same order as item.service.
                body.addTo(requireView().findViewById<LinearLayout>(R.id.llService))
            }
        }
        // 处理main的服务天数
        tvCurrDay?.text = decimalFormat(item.order.product_days - allServiceDay) + "天"

        val yuesaoproName = requireView().findViewById<TextView>(R.id.tv_program_name)
        yuesaoproName?.text = item.order.title
    }

    /**
     * 展示节日附加费用
     */
    private fun showExtFree(item: OrderListResponse.Free?, process: Int) {
        // The fee rows are cleared before rebuilding, and the whole section is hidden when the
        // order has no holiday-fee data.
        requireView().findViewById<LinearLayout>(R.id.llAddFree).removeAllViews()
        if (item == null) {
            requireView().findViewById<LinearLayout>(R.id.llAddFree).hide()
        } else {
            requireView().findViewById<LinearLayout>(R.id.llAddFree).show()
            // Set to true as soon as any fee has a status other than 3, meaning at least one fee
            // still shows the unpaid icon.
            var isAll = false
            item.data.forEach {
                val body = requireView().findViewById<LinearLayout>(R.id.llAddFree).context.layoutInflater.inflate(R.layout.ext_fee_item_layout, null)
                body.run {
                    findViewById<TextView>(R.id.tvName).text = it.title
                    findViewById<TextView>(R.id.tvTip).text = it.desc
                    findViewById<TextView>(R.id.tvBreak).text = "￥${toFormat(it.total_money)}"
                    if (it.status == 3) {
                        findViewById<ImageView>(R.id.ivStatus).setImageResource(R.drawable.ic_pay_status)
                    } else {
                        isAll = true
                        findViewById<ImageView>(R.id.ivStatus).setImageResource(R.drawable.ic_pay_status_un)
                    }
                }
                AnkoInternals.addView(requireView().findViewById<LinearLayout>(R.id.llAddFree).context, body)
                body.addTo(requireView().findViewById<LinearLayout>(R.id.llAddFree))
            }

            // The holiday-fee payment is offered only when btnAction is still GONE after showPay,
            // at least one fee is unpaid, and process is 2 or 3.
            if (requireView().findViewById<SuperTextView>(R.id.btnAction).visibility == View.GONE && isAll && (process == 2 || process == 3))
                requireView().findViewById<SuperTextView>(R.id.btnAction).let {
                    it.text = "支付节日费用"
                    requireView().findViewById<SuperTextView>(R.id.btnAction).show()
                }
        }
    }

    /**
     * Opens the payment screen for the given order id. It is shared by btnPay and by btnAction's
     * balance-payment labels.
     */
    fun payAction(orderId: Long) {
        startActivity(SingleFragmentActivity.newInstance(context!!,
                SingleFragmentActivity.Option("确认支付", PayFragment::class.java, arrayOf("id" to orderId))))
    }

    /**
     * Shows a short "no nursing data" toast.
     */
    override fun hideBaby() {
        ToastUtil.showMessage("暂无护理数据!")
    }

    override fun showBaby(babyData: List<BabyInfoResponse.BabyData>) {
        // With exactly one baby, that baby's full record opens directly using its order_id and id.
        // With more, a chooser screen opens, keyed by the first baby's order_id.
        val baby1 = babyData[0]//此处取的是第一个宝宝  babyData.size > 1 多个宝宝选择
        if (babyData.size == 1) {
            com.valrelix.note.utils.JumpUtil.startBabyAllRecord(ctx, baby1.order_id, baby1.id)
        } else {
            startActivity(SingleFragmentActivity.newInstance(context!!,
                    SingleFragmentActivity.Option("宝宝", OrderDetailBabyFragment::class.java, arrayOf("order_id" to (baby1.order_id)))))
        }
    }
}
