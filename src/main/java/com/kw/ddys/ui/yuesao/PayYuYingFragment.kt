/*
 * Shows an order's payment plan, lets the user tick which unpaid items to pay, and starts the
 * payment through WeChat or Alipay. A headless PayYuYingPresenter fragment is created lazily and
 * calls back into showOrder with the order and into payInfo with the channel's payment data.
 * showOrder fills the paid and unpaid rows and puts each unpaid item's id in its checkbox tag.
 * payTotalReload then rebuilds totalMoney and checkPays from the checked boxes, and the pay button
 * sends those to presenter.payStart. Success, from the Alipay handler or from a WXPayEntryEvent on
 * the bus, opens PayFinishFragment with the order id and finishes this screen.
 */
package com.kw.ddys.ui.yuesao

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.dalmezo.ui.widgets.MRadioGroup
import com.dalmezo.util.AlertDialogUtil
import com.dalmezo.util.ToastUtil
import com.dalmezo.util.hide
import com.dalmezo.util.okFinish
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
import com.kw.ddys.utils.PayTimeDelegate
import com.kw.ddys.utils.WXPayEntryEvent
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.act
import org.json.JSONObject

class PayYuYingFragment : BaseFragment(), PayView {

    /**
     * Part of PayView; this screen takes no action when it is called.
     */
    override fun couponActive(item: CouponActiveResponse.Item) {
    }


    private var payTimeDelegate: PayTimeDelegate? = null
    /**
     * Order id from the "id" argument, later passed on to PayFinishFragment; arguments!! throws if
     * the fragment was created without a bundle.
     */
    private val id:Long by lazy {
        arguments!!.getLong("id")!!
    }
    /**
     * Reuses the presenter fragment already registered under its class name as tag, so a recreated
     * screen keeps it. Otherwise it instantiates one with this fragment's arguments and adds it
     * with container id 0, which gives it no view.
     */
    private val presenter: PayYuYingPresenter by lazy {
        val tag = PayYuYingPresenter::class.java.canonicalName
        var fragment: PayYuYingPresenter?



        val f = fm.findFragmentByTag(tag)
        if (f == null || f.isDetached) {
            fragment = Fragment.instantiate(context, tag, null) as PayYuYingPresenter
            fragment.arguments = arguments
            fm.beginTransaction().add(0, fragment, tag).commitAllowingStateLoss()
        } else {
            fragment = f as PayYuYingPresenter?
        }
        fragment!!
    }



    /**
     * The money fields hold the values from the last showOrder; totalMoney is recomputed by
     * payTotalReload on every change.
     */
    private var totalMoney = zeroYuan // 支付合计
    private var chargeFeeMoney = zeroYuan // 中介费
    private var priceMoney = zeroYuan // 月嫂费用
    private var chargeInsuranceMoney = zeroYuan // 保证金
    private var mCouponNum = zeroYuan // 优惠券
    /**
     * Ids of the unpaid plan items whose boxes are checked; it is cleared and refilled by each
     * payTotalReload and sent to payStart.
     */
    private var checkPays: MutableList<Long> = mutableListOf()//要支付的订单
    /**
     * Set from the order in showOrder and empty until then.
     */
    private var corp_id = ""


    override fun layoutResID() = R.layout.fragment_pay_yu_ying

    override fun initView(view: View) {
        // Reading the lazy property forces the presenter to be created and attached as soon as the
        // view exists.
        presenter

        // WeChat is the preselected channel.
        requireView().findViewById<MRadioGroup>(R.id.mrgPayChannel).check(R.id.mrb_tag_1)

    }

    override fun initListener() {
        // 弹出提示框
        val showTagWarnClick = View.OnClickListener { v ->
            AlertDialogUtil.showTagWarn(act, v)
        }
        requireView().findViewById<ImageView>(R.id.ivTag1).setOnClickListener(showTagWarnClick)
        requireView().findViewById<ImageView>(R.id.ivTag2).setOnClickListener(showTagWarnClick)
        requireView().findViewById<ImageView>(R.id.ivTag3).setOnClickListener(showTagWarnClick)
        requireView().findViewById<ImageView>(R.id.ivHasTag1).setOnClickListener(showTagWarnClick)
        requireView().findViewById<ImageView>(R.id.ivHasTag2).setOnClickListener(showTagWarnClick)
        requireView().findViewById<ImageView>(R.id.ivHasTag3).setOnClickListener(showTagWarnClick)
        // 点击 checkbox
        val onCheckBoxClicked = View.OnClickListener { v -> onCheckBoxClicked(v) }
        requireView().findViewById<CheckBox>(R.id.cbCoupe1).setOnClickListener(onCheckBoxClicked)
        requireView().findViewById<CheckBox>(R.id.cbCoupe2).setOnClickListener(onCheckBoxClicked)
        requireView().findViewById<CheckBox>(R.id.cbCoupe3).setOnClickListener(onCheckBoxClicked)
        // 支付
        requireView().findViewById<LinearLayout>(R.id.btnPay).onClick {
            // Any selection other than the first two radio buttons maps to UPACP. The result is
            // kept in a field because payInfo reads it later, when the presenter answers.
            this.channel = when (requireView().findViewById<MRadioGroup>(R.id.mrgPayChannel).checkedRadioButtonId) {
                R.id.mrb_tag_1 -> OrderPayStartRequest.CHANNEL_WEIXIN
                R.id.mrb_tag_2 -> OrderPayStartRequest.CHANNEL_ALIPAY
                else -> OrderPayStartRequest.CHANNEL_UPACP
            }

            // checkPays and corp_id reflect the last showOrder and the last checkbox change.
            presenter.payStart(channel, checkPays, corp_id)
        }
        // WeChat reports its result through this bus event rather than through payInfo; any
        // WXPayEntryEvent received here is handled as a successful payment.
        bus {
            subscribe(WXPayEntryEvent::class.java) {
                startActivity(SingleFragmentActivity.newInstance(context!!, SingleFragmentActivity.Option("支付成功", PayFinishFragment::class.java, "id" to id)))
                okFinish()
            }
        }
    }

    /**
     * Stays empty until the first pay click; payInfo does nothing while it matches neither branch.
     */
    private var channel: String = ""


    override fun payInfo(info: OrderPayStartResponse.PayData, payType: Int) {
        Log.e("PayFragment", "info.mweb_url--" + info.mweb_url)
        // Only Alipay and WeChat are dispatched here; any other channel falls through without an
        // action.
        when {
            channel == OrderPayStartRequest.CHANNEL_ALIPAY -> zhifubaoPay(info.mweb_url, payType)
            channel == OrderPayStartRequest.CHANNEL_WEIXIN -> weixinPay(info.mweb_url, payType)
        }
    }

    fun weixinPay(info: String, payType: Int) {
        Log.e("PayFragment", "info--" + info)
        // mweb_url carries a JSON string with the WeChat pay fields. JSONObject throws if it is
        // not valid JSON, and optString yields an empty string for any missing key.
        val obj = JSONObject(info)
        val req = PayReq()
        req.appId = obj.optString("appid")
        req.partnerId = obj.optString("partnerid")
        req.prepayId = obj.optString("prepayid")
        req.packageValue = obj.optString("package")
        req.nonceStr = obj.optString("noncestr")
        req.timeStamp = obj.optString("timestamp")
        req.sign = obj.optString("sign")

        // The app id is registered before sendReq; the outcome comes back as the WXPayEntryEvent
        // handled in initListener.
        val msgApi = WXAPIFactory.createWXAPI(act, null)
        msgApi.registerApp(AppConstant.WXPAYAPPID)
        msgApi.sendReq(req)
    }

    fun zhifubaoPay(info: String, payType: Int) {
        // payV2 blocks until the Alipay flow ends, so it runs on its own thread. The result map is
        // posted to mHandler so the UI work happens on the main thread. The true argument asks the
        // SDK to show its loading indicator.
        val payRunnable = Runnable {
            val alipay = PayTask(act)
            val result = alipay.payV2(info, true)
            Log.e("PayFragment", "result--" + result.toString())
            val msg = Message()
            // what = 1 is the only case mHandler handles.
            msg.what = 1
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // Status "9000" is handled as success and leads to the finish screen. "8000"
                    // shows that the result is still being confirmed, "6001" shows cancellation,
                    // and anything else shows failure. context!! throws if the fragment has
                    // detached by the time the result arrives.
                    val result = msg.obj as Map<String, String>
                    val payResult = PayResult(result)
                    val resultInfo = payResult.result
                    val resultStatus = payResult.resultStatus
                    if (TextUtils.equals(resultStatus, "9000")) {
                        startActivity(SingleFragmentActivity.newInstance(context!!, SingleFragmentActivity.Option("支付成功", PayFinishFragment::class.java, "id" to id)))
                        okFinish()
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showMessage("支付结果确认中")
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtil.showMessage("取消支付")
                        } else {
                            ToastUtil.showMessage("支付失败")
                        }
                    }

                }
            }
        }
    }


    override fun showOrder(item: OrderPayInfoResponse) {

        corp_id = item.order.corp_id
        // The timer from an earlier showOrder is kept in the button's tag and stopped here. This
        // way repeated loads never leave two PayTimeDelegates counting on the same button.
        var last = requireView().findViewById<LinearLayout>(R.id.btnPay).getTag()
        (last as? PayTimeDelegate)?.stop()
        payTimeDelegate = PayTimeDelegate(item.order.create_at.time, requireView().findViewById<LinearLayout>(R.id.btnPay))
        payTimeDelegate?.start()
        requireView().findViewById<LinearLayout>(R.id.btnPay).setTag(payTimeDelegate)

        // Rows for items already paid appear only when has_paid is non-empty.
        if (item.plan_list.has_paid.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.llHasPay).hide()
        } else {
            requireView().findViewById<LinearLayout>(R.id.llHasPay).show()
            // pay_item 1 is the service price, 2 is the agency fee with its coupon, and 3 is the
            // deposit; other values show nothing.
            for (item in item.plan_list.has_paid) {
                when (item.pay_item) {
                    1 -> {
                        requireView().findViewById<LinearLayout>(R.id.llHasPrice).show()
                        requireView().findViewById<TextView>(R.id.tvHasPrice).text = "￥${item.money_topay.amount}元"
                    }
                    2 -> {
                        requireView().findViewById<LinearLayout>(R.id.llHasChargeFee).show()
                        // The paid coupon row appears only for a non-zero coupon, and its
                        // visibility later decides whether the unpaid coupon row is shown.
                        if (!item.coupon_momey.isZero) {
                            requireView().findViewById<LinearLayout>(R.id.llHasCoupon).show()
                        }
                        requireView().findViewById<TextView>(R.id.tvHasChargeFee).text = "￥${item.money_topay.amount}元"
                        requireView().findViewById<TextView>(R.id.tvHasCoupon).text = "￥${item.coupon_momey.amount}元"
                    }

                    3 -> {
                        requireView().findViewById<LinearLayout>(R.id.llHasChargeInsurance).show()
                        requireView().findViewById<TextView>(R.id.tvHasChargeInsurance).text = "￥${item.money_topay.amount}元"
                    }
                }
            }
        }

        // For each unpaid item, status 2 unchecks its box and hides its row; any other status
        // checks the box and shows the row. Note the crossed mapping: pay_item 1 uses cbCoupe2 and
        // pay_item 2 uses cbCoupe1. The tag set here is read back as a Long in payTotalReload.
        item.plan_list.no_paid.forEach {
            val isShowCheckBox = it.status != 2
            when (it.pay_item) {
                // 1 是“服务费”，2 是“中介费”，3 是“保证金”
                1 -> {
                    requireView().findViewById<CheckBox>(R.id.cbCoupe2).isChecked = isShowCheckBox
                    if (isShowCheckBox) {
                        requireView().findViewById<LinearLayout>(R.id.llPrice).show()
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.llPrice).hide()
                    }
                    priceMoney = it.money_topay
                    requireView().findViewById<CheckBox>(R.id.cbCoupe2).setTag(it.id)
                }
                2 -> {
                    requireView().findViewById<CheckBox>(R.id.cbCoupe1).isChecked = isShowCheckBox
                    if (isShowCheckBox) {
                        requireView().findViewById<LinearLayout>(R.id.llChargeFee).show()
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.llChargeFee).hide()
                    }
                    chargeFeeMoney = it.money_topay
                    requireView().findViewById<CheckBox>(R.id.cbCoupe1).setTag(it.id)
                }
                3 -> {
                    requireView().findViewById<CheckBox>(R.id.cbCoupe3).isChecked = isShowCheckBox
                    if (isShowCheckBox) {
                        requireView().findViewById<LinearLayout>(R.id.llChargeInsurance).show()
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.llChargeInsurance).hide()
                    }
                    chargeInsuranceMoney = it.money_topay
                    requireView().findViewById<CheckBox>(R.id.cbCoupe3).setTag(it.id)
                }
                else -> {

                }
            }
        }

        // A null order coupon counts as zero.
        mCouponNum = item.order.coupon_momey ?: zeroYuan
        requireView().findViewById<TextView>(R.id.tvChargeFee).text = "￥${chargeFeeMoney.amount}元"
        requireView().findViewById<TextView>(R.id.tvPrice).text = "￥${priceMoney.amount}元"
        requireView().findViewById<TextView>(R.id.tvChargeInsurance).text = "￥${chargeInsuranceMoney.amount}元"
        requireView().findViewById<TextView>(R.id.tvCoupon).text = "￥${mCouponNum.toFormat()}元"
        // The unpaid coupon row is shown only for a non-zero coupon that is not already displayed
        // in the paid section.
        if (!mCouponNum.isZero) {
            if (requireView().findViewById<LinearLayout>(R.id.llHasCoupon).visibility == View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.llCoupon).hide()
            } else {
                requireView().findViewById<LinearLayout>(R.id.llCoupon).show()
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.llCoupon).hide()
        }


        root.show()
        // Computes the first total from the boxes' initial states; the array order must match the
        // indices payTotalReload expects.
        payTotalReload(arrayOf<CheckBox>(requireView().findViewById(R.id.cbCoupe1), (requireView().findViewById(R.id.cbCoupe2)), (requireView().findViewById(R.id.cbCoupe3))))

    }

    /**
     * 重新计算支付项
     */
    private fun payTotalReload(checkBoxs: Array<CheckBox>) {
        // Index 0 (cbCoupe1) adds the agency fee minus the coupon, index 1 (cbCoupe2) adds the
        // price, and index 2 (cbCoupe3) adds the deposit. For example, with fee 500, coupon 100,
        // price 8000 checked and deposit unchecked, the total is 400 + 8000 = 8400, and checkPays
        // holds the ids of the fee and price items. The coupon is only deducted when the fee box
        // is checked.
        totalMoney = zeroYuan
        checkPays.clear()
        checkBoxs.forEachIndexed { index, checkBox ->
            when (index) {
                0 -> {
                    if (checkBox.isChecked) {
                        totalMoney = totalMoney.plus(chargeFeeMoney.minus(mCouponNum))
                        checkPays.add(checkBox.tag as Long)
                    }
                }
                1 -> {
                    if (checkBox.isChecked) {
                        totalMoney = totalMoney.plus(priceMoney)
                        checkPays.add(checkBox.tag as Long)
                    }
                }
                2 -> {
                    if (checkBox.isChecked) {
                        totalMoney = totalMoney.plus(chargeInsuranceMoney)
                        checkPays.add(checkBox.tag as Long)
                    }
                }

            }
        }
        // Shows the total of the checked items.
        requireView().findViewById<TextView>(R.id.tvUnpaid).text = "￥${totalMoney.amount}元"
    }

    /**
     * The click has already toggled the box. If that left none checked, the clicked box is
     * re-checked and the method returns early, since the selection is then unchanged and no
     * recalculation is needed.
     */
    fun onCheckBoxClicked(view: View) {
        if (!checkLeastOne(arrayOf<CheckBox>(requireView().findViewById(R.id.cbCoupe1), (requireView().findViewById(R.id.cbCoupe2)), (requireView().findViewById(R.id.cbCoupe3))))) {
            (view as CheckBox).setChecked(true)
            return
        }

        payTotalReload(arrayOf<CheckBox>(requireView().findViewById(R.id.cbCoupe1), (requireView().findViewById(R.id.cbCoupe2)), (requireView().findViewById(R.id.cbCoupe3))))
    }

    /**
     * 至少要选中一个
     */
    fun checkLeastOne(checkBoxs: Array<CheckBox>): Boolean {
        // Returns true at the first checked box and false for an empty array or when nothing is
        // checked.
        checkBoxs.forEach {
            if (it.isChecked) {
                return true
            }
        }
        return false
    }


    override fun onDestroy() {
        // Stops the latest countdown so it does not keep running after the fragment is gone;
        // earlier ones were already stopped in showOrder.
        payTimeDelegate?.stop()
        super.onDestroy()
    }
}
