/*
 * Drives an order payment screen: showOrder fills the price, coupon, earnest and extra-fee views
 * from the order data and decides which payment-type buttons appear, and refreshPayMoney
 * recomputes the shown amount whenever a choice changes. The action button sends the chosen type
 * and channel to a PayPresenter fragment, which answers through payInfo. payInfo hands the
 * returned mweb_url string either to the WeChat SDK or to an Alipay PayTask on a worker thread.
 * Alipay results return through mHandler and WeChat completion arrives as a WXPayEntryEvent on the
 * bus; both open a PayFinishFragment screen and finish. orderPrice, unPaid, earnest, unPaidExt and
 * coupon are state shared by showOrder, refreshPayMoney and settingLayaway.
 */
package com.kw.ddys.ui.yuesao

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.alipay.sdk.app.PayTask
import com.dalmezo.ui.widgets.MRadioButton
import com.dalmezo.util.AlertDialogUtil
import com.dalmezo.util.ToastUtil
import com.dalmezo.util.decimalFormat
import com.dalmezo.util.divFloat
import com.dalmezo.util.hide
import com.dalmezo.util.modFloat
import com.dalmezo.util.okFinish
import com.dalmezo.util.addTo
import com.dalmezo.util.show
import com.garravio.base.rx.bus
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.garravio.base.utils.toFormat
import com.garravio.base.utils.zeroYuan
import com.kw.ddys.R
import com.kw.ddys.data.AppConstant
import com.kw.ddys.data.dto.CouponActiveResponse
import com.kw.ddys.data.dto.OrderPayInfoResponse
import com.kw.ddys.data.dto.OrderPayStartRequest
import com.kw.ddys.data.dto.OrderPayStartResponse
import com.kw.ddys.data.dto.PayResult
import com.kw.ddys.utils.WXPayEntryEvent
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.fragment_pay.*
import kotlinx.android.synthetic.main.pay_item_layout.view.*
import org.jetbrains.anko.include
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.act
import org.jetbrains.anko.support.v4.ctx
import org.joda.money.Money
import org.json.JSONObject
import java.math.RoundingMode

class PayFragment : BaseFragment(), PayView {

    /**
     * The fragment must be created with an arguments bundle, because the !! throws otherwise;
     * getLong yields 0 when "id" is absent.
     */
    private val id: Long by lazy { arguments!!.getLong("id") }

    private val hasEarnest: Boolean by lazy { arguments!!.getBoolean("earnest", true) }

    private val isGoods: Boolean by lazy { arguments!!.getBoolean("goods", false) }

    override fun layoutResID(): Int = R.layout.fragment_pay

    override fun initView(view: View) {
        Log.e("PayFragment", "id--$id--hasEarnest--$hasEarnest--isGoods--$isGoods")

        // Reading the lazy property forces the presenter fragment to be found or added as soon as
        // the view is set up, before any button press.
        presenter

        // mrb_tag_1 maps to CHANNEL_WEIXIN in the button handler, so WeChat is the preselected
        // channel.
        mrgPayChannel.check(R.id.mrb_tag_1)



    }

    override fun initListener() {
        with(view as View) {
            btnAction.onClick {
                // Installment mode is taken to be active when llPayGroup2 is hidden, which the
                // first installment button does; it overrides the radio group with type 4.
                payType = if (useLayawayPay()){
                    4
                } else{
                    // Every button in mrgPayType needs a numeric tag and one must be checked;
                    // otherwise findViewById returns null or toInt throws.
                    mrgPayType.findViewById<View>(mrgPayType.checkedRadioButtonId).tag.toString().toInt()
                }
                // Any checked channel other than tag 1 or tag 2 falls through to CHANNEL_UPACP.
                channel = if (mrgPayChannel.checkedRadioButtonId == R.id.mrb_tag_1) OrderPayStartRequest.CHANNEL_WEIXIN else if (mrgPayChannel.checkedRadioButtonId == R.id.mrb_tag_2) OrderPayStartRequest.CHANNEL_ALIPAY else OrderPayStartRequest.CHANNEL_UPACP
                if (isGoods) {
                    presenter.payGoods(payType, channel)
                } else {
                    // For CHANNEL_UPACP appId is not assigned, so it keeps the value from an
                    // earlier press or stays empty.
                    if (channel== OrderPayStartRequest.CHANNEL_WEIXIN)
                        appId = AppConstant.WXPAYAPPID
                    else if (channel==OrderPayStartRequest.CHANNEL_ALIPAY)
                        appId = AppConstant.ZFBPAYAPPID
                    // The extra-fee flag is 1 only while mrb_tag_type_4 is visible and checked;
                    // coupon?.id is null without a coupon, and corp_id stays empty until showOrder
                    // has run.
                    presenter.payStart(payType, channel, if (hasExtMoney()) 1 else 0,coupon?.id,2, appId, corp_id)
                }

            }

            mrgPayType.setOnCheckedChangeListener { group, checkedId -> refreshPayMoney() }
            mrb_tag_type_4.setOnCheckedChangeListener { button, isChecked ->
                refreshPayMoney()

                if (!isChecked){
                    // The total is refreshed first, so unchecking drops the extra fee from the
                    // amount before the warning appears.
                    AlertDialogUtil.showWarn(ctx, "如果您选择不支付节假日额外费用，月嫂将按实际节日天数提前结束服务", { d, _ ->
                        d.cancel()
                    })
                }
            }
            bus(this@PayFragment) {
                // WeChat payments finish here rather than in mHandler; isShow is true only when
                // the last payType sent was 2.
                subscribe(WXPayEntryEvent::class.java) {
                    startActivity(SingleFragmentActivity.newInstance(this@PayFragment.context!!,
                            SingleFragmentActivity.Option("支付成功", PayFinishFragment::class.java, "id" to this@PayFragment.id, "isShow" to (payType == 2))))
                    okFinish()
                }
            }
        }
    }

    private var corp_id = ""

    /**
     * Public and read by both success paths, so it must hold the type of the payment actually
     * started.
     */
    var payType = 1
    private var appId = ""
    private var channel = ""
    /**
     * The payType parameter shadows the field and goes unused here; the channel field set at the
     * last button press picks the SDK, and CHANNEL_UPACP starts nothing.
     */
    override fun payInfo(info: OrderPayStartResponse.PayData, payType: Int) {
        Log.e("PayFragment", "info.mweb_url--" + info.mweb_url)

        if (channel == OrderPayStartRequest.CHANNEL_ALIPAY) {
            zhifubaoPay(info.mweb_url, payType)
        } else if (channel == OrderPayStartRequest.CHANNEL_WEIXIN) {
            weixinPay(info.mweb_url, payType)
        }


    }

    fun weixinPay(info: String, payType: Int) {
        Log.e("PayFragment", "info--$info")
        // For WeChat, mweb_url must be a JSON object string; JSONObject throws JSONException
        // otherwise, and optString gives "" for any missing key.
        val json = JSONObject(info)
        val req = PayReq()
        req.appId = json.optString("appid")
        req.partnerId = json.optString("partnerid")
        req.prepayId = json.optString("prepayid")
        req.packageValue = json.optString("package")
        req.nonceStr = json.optString("noncestr")
        req.timeStamp = json.optString("timestamp")
        req.sign = json.optString("sign")
        // The app is registered with WXPAYAPPID before sendReq, using the fragment's activity as
        // context.
        val msgApi = WXAPIFactory.createWXAPI(this.act, null)
        msgApi.registerApp(AppConstant.WXPAYAPPID)
        msgApi.sendReq(req)
    }

    fun zhifubaoPay(info: String, payType: Int) {
        // 必须异步调用
        val payRunnable = Runnable {
            // payV2 blocks until the Alipay flow returns, hence the separate thread; its result
            // map is then posted with what = 1 to mHandler.
            val alipay = PayTask(this.act)
            val result = alipay.payV2(info, true)
            Log.e("PayFragment", "result--" + result.toString())

            val msg = Message()
            msg.what = 1
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Set by couponActive; it only lowers the price if it arrives before showOrder runs.
     */
    private var coupon: CouponActiveResponse.Item? = null

    override fun showOrder(item: OrderPayInfoResponse) {
        Log.e("PayFragment", "showOrder--item--" + item.toString())
        Log.e("PayFragment", "showOrder--item.order.corp_id--" + item.order.corp_id)
        // Example: total_money 5000 with a 200 coupon set gives orderPrice 4800 and couponMoney
        // 200, and tvPrice shows 4800 + 200 = 5000.
        orderPrice = item.order.total_money
        corp_id = item.order.corp_id
        val couponMoney = if (coupon != null) {
            orderPrice -= coupon!!.money
            coupon!!.money
        } else {
            item.order.coupon_momey ?: zeroYuan
        }

        // Twenty percent of orderPrice, rounded to the currency scale: 4800 gives 960, and 333.33
        // gives 66.666, shown as 66.67.
        earnest = orderPrice.multipliedBy(0.2, RoundingMode.HALF_DOWN)
        // Nothing has been paid yet. An earnest option is offered only when hasEarnest is true and
        // product_days is at least 10; otherwise full payment is preselected and the earnest
        // button hidden.
        if (item.order.pay_money.isZero) {
            unPaid = orderPrice
            //日结订单不允许支付定金
            if (hasEarnest && item.order.product_days >= 10) {
                mrgPayType.check(R.id.mrb_tag_type_1)
            } else {
                mrgPayType.check(R.id.mrb_tag_type_2)
                mrb_tag_type_1.hide()

            }


            tvPayInfo.show()
            btnAction.show()
        } else {
            // Part is already paid, so only the balance remains; for example 4800 with 960 paid
            // leaves 3840.
            unPaid = orderPrice - item.order.pay_money
            tvBalance.text = "￥" + (unPaid).toFormat()
            mrb_tag_type_1.hide()  //定金
            mrb_tag_type_2.hide() //全款
            mrb_tag_type_3.show() //尾款
            mrgPayType.check(R.id.mrb_tag_type_3)
        }
        tvService.text = item.order.title
        tvPrice.text = "￥" + (orderPrice + couponMoney).toFormat() + "元"
        tvCoupon.text = "-￥" + couponMoney.toFormat() + "元"
        tvEarnest.text = "￥" + earnest.toFormat() + "元"
        tvAllPrice.text = "￥" + orderPrice.toFormat() + "元"

        var allDetail = zeroYuan
        // Items with status 3 count toward the total shown but not toward the amount still owed.
        item.charge_extra?.data?.forEach {
            if (it.status != 3) unPaidExt += it.total_money
            allDetail += it.total_money
        }
        if (!allDetail.isZero) {
            tvExtPrice.text = "￥" + allDetail.toFormat() + "元"
            llExtPrice.show()
        }
        //没有支付额外费用
        //没有拒绝支付额外费用
        if (!unPaidExt.isZero) {
            tvPayExtPrice.text = "￥" + unPaidExt.toFormat() + "元"
            // Checked by default, so the owed extra fee is included in the total unless the user
            // unchecks it.
            mrb_tag_type_4.isChecked = true
            mrb_tag_type_4.show()
        }

        // Must follow the unPaid assignment above, since the installments split unPaid.
        settingLayaway(item.pay_limit)
        refreshPayMoney()
        root.show()
    }

    override fun couponActive(item: CouponActiveResponse.Item) {
        coupon = item
        Log.e("PayFragment", "couponActive --coupon--" + item.toString())
    }

    private var orderPrice = zeroYuan
    private var unPaid = zeroYuan
    private var earnest = zeroYuan
    private var unPaidExt = zeroYuan

    private fun refreshPayMoney() {
        // Example: the balance button with unPaid 3840 and a checked extra fee of 300 shows 4140.
        val payMoney = when (mrgPayType.checkedRadioButtonId) {
            R.id.mrb_tag_type_1 -> earnest
            R.id.mrb_tag_type_2 -> orderPrice
            R.id.mrb_tag_type_3 -> unPaid
            else -> zeroYuan
        } + (if (hasExtMoney()) unPaidExt else zeroYuan)
        tvPayMoney.text = "￥" + payMoney.toFormat() + "元"
    }

    // 复用已添加的 presenter fragment，没有或已分离时新建并添加
    private val presenter: PayPresenter by lazy {
        val tag = PayPresenter::class.java.canonicalName
        val existing = fm.findFragmentByTag(tag)
        // A missing or detached presenter is replaced with a new one; an attached one is reused.
        if (existing?.isDetached ?: true) {
            val created = Fragment.instantiate(context, tag, null) as PayPresenter
            // The presenter gets the same arguments bundle, so it sees the same id and flags.
            created.arguments = arguments
            // Container id 0 adds it without a view; commitAllowingStateLoss does not throw if
            // state was already saved.
            fm.beginTransaction().add(0, created, tag).commitAllowingStateLoss()
            created
        } else {
            existing as PayPresenter
        }
    }

    private fun hasExtMoney():Boolean{
        return mrb_tag_type_4.visibility== View.VISIBLE&&mrb_tag_type_4.isChecked
    }

    private fun useLayawayPay():Boolean{
        return llPayGroup2.visibility != View.VISIBLE
    }

    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // The fragment may already be detached when the result arrives, so nothing is
                    // shown then.
                    if (context == null) return
                    @Suppress("UNCHECKED_CAST")
                    val result = PayResult(msg.obj as Map<String, String>)
                    //对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                    var resultInfo = result.result// 同步返回需要验证的信息
                    val resultStatus = result.resultStatus

                    // 9000 is handled as success, 8000 as pending confirmation, 6001 as cancelled,
                    // and any other value as failure.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //显示成功的结果
                        startActivity(SingleFragmentActivity.newInstance(context!!,
                                SingleFragmentActivity.Option("支付成功", PayFinishFragment::class.java, "id" to id, "isShow" to (payType == 2))))
                        okFinish()
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtil.showMessage( "支付结果确认中")
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtil.showMessage("取消支付")
                    } else {
                        // 其他值判断为支付失败
                        ToastUtil.showMessage( "支付失败")
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Drops pending messages so a late Alipay result is not handled after destruction.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun settingLayaway(limit: Double) {
        //settings layaway
        if (limit > 0) {
            val imp = unPaid.amount
            // Example: unPaid 3000 with limit 1000 gives period 3 and remainder 0, so three
            // installments of 1000 are listed.
            val period = divFloat(imp, limit, 0).toInt()
            val remainder = modFloat(imp, limit)

            // No installments are offered when not even one whole installment fits, or when
            // exactly one fits with nothing left over.
            if (period == 0 || period == 1 && remainder == 0.0) return

            val priceStr = "￥${decimalFormat(limit)}元"

            1.rangeTo(period).forEach {

                ctx.include<MRadioButton>(R.layout.pay_item_layout) {
                    // Only the first installment can be selected; checking it hides llPayGroup2,
                    // which switches the button handler to payType 4.
                    if (it == 1) {
                        isEnabled = true
                        setOnCheckedChangeListener { _, isChecked ->
                            if (isChecked) llPayGroup2.hide()
                            else llPayGroup2.show()
                        }
                    } else {
                        isEnabled = false
                    }
                    tvPayType.text = "尾款（${it}期）"
                    tvPrice.text = priceStr
                }.addTo(llPayGroup1)
            }

            // A nonzero remainder becomes one extra disabled installment numbered period + 1.
            if (remainder > 0) {
                ctx.include<MRadioButton>(R.layout.pay_item_layout) {
                    isEnabled = false
                    tvPayType.text = "尾款（${period + 1}期）"
                    tvPrice.text = "￥${decimalFormat(remainder)}元"
                }.addTo(llPayGroup1)
            }

            llPayGroup1.show()
        }
    }
}
