/*
 * Shows an order's fee lines and lets the user pay them through a chosen channel. A click stores
 * the channel and asks WagePayPresenter to start payment, and the presenter passes the server's
 * pay data back through payInfo. payInfo then uses the stored channel to choose the WeChat or
 * Alipay SDK. WeChat success arrives later as a WXPayEntryEvent on the bus. Alipay's result is
 * handed from a worker thread to mHandler.
 */
package com.kw.ddys.ui.order

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.dalmezo.util.ToastUtil
import com.dalmezo.util.addTo
import com.dalmezo.util.okFinish
import com.garravio.base.rx.bus
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.utils.toFormat
import com.kw.ddys.R
import com.kw.ddys.data.AppConstant
import com.kw.ddys.data.dto.OrderPayStartRequest
import com.kw.ddys.data.dto.OrderPayStartResponse
import com.kw.ddys.data.dto.PayResult
import com.kw.ddys.ui.yuesao.WagePayView
import com.kw.ddys.utils.WXPayEntryEvent
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.fragment_wage_pay.*
import org.jetbrains.anko.include
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.act
import org.jetbrains.anko.support.v4.ctx
import org.joda.money.Money
import org.json.JSONObject
import java.io.Serializable

class WagePayFragment: BaseFragment(), WagePayView{
    /**
     * Fee data passed in the fragment arguments under "item". It is Serializable so it can go into
     * a Bundle, and the presenter reads the same key.
     */
    class Req(val id: Long, val orderId: Long, val list: List<Detail>): Serializable {
        class Detail(val title: String, val pay: Money): Serializable
    }

    override fun layoutResID(): Int = R.layout.fragment_wage_pay

    override fun initView(view: View) {
        val req = arguments!!.getSerializable("item") as Req

        // Inflates one row per Detail into llAddFree, with the amount prefixed by "￥". An empty
        // list adds no rows.
        for (detail in req.list) {
            ctx.include<LinearLayout>(R.layout.ext_fee_2_item_layout) {
                findViewById<TextView>(R.id.feeTitleView).text = detail.title
                findViewById<TextView>(R.id.feeValueView).text = "￥" + detail.pay.toFormat()
            }.addTo(llAddFree)
        }

        // Checks the first option by default, so a click with no user choice pays by WeChat.
        mrgPayChannel.check(R.id.mrb_tag_1)

        presenter
    }

    /**
     * Set on each click before payStart and read later in payInfo, so the response is handled for
     * the channel that was active when the request was sent. It is empty until the first click.
     */
    private var channel = ""

    override fun initListener() {
        btnAction.onClick {
            // Any checked id other than mrb_tag_1 or mrb_tag_2, including none (-1), falls through
            // to CHANNEL_UPACP.
            channel =
                    when {
                        //微信
                        R.id.mrb_tag_1 == mrgPayChannel.checkedRadioButtonId -> OrderPayStartRequest.CHANNEL_WEIXIN
                        //支付宝
                        R.id.mrb_tag_2 == mrgPayChannel.checkedRadioButtonId -> OrderPayStartRequest.CHANNEL_ALIPAY
                        //云闪付
                        else -> OrderPayStartRequest.CHANNEL_UPACP
                    }

            presenter.payStart(channel)
        }


        // WeChat reports its result outside this fragment, so success is only seen when a
        // WXPayEntryEvent is posted on the bus.
        bus {
            subscribe(WXPayEntryEvent::class.java) {
                ToastUtil.showMessage("支付成功")
                okFinish()
            }
        }
    }



    private val presenter by presenter<WagePayPresenter>()

    override fun payInfo(info: OrderPayStartResponse.PayData) {
        Log.e("PayFragment", "info.mweb_url--" + info.mweb_url)
        // Only the Alipay and WeChat channels start an SDK here; for any other channel the
        // response is ignored.
        when (channel) {
            OrderPayStartRequest.CHANNEL_ALIPAY -> {
                zhifubaoPay(info.mweb_url, -1)
            }
            OrderPayStartRequest.CHANNEL_WEIXIN -> {
                weixinPay(info.mweb_url, -1)
            }

        }
    }

    fun weixinPay(info: String, payType: Int) {
        Log.e("PayFragment", "info--$info")
        // The JSONObject constructor throws if mweb_url is not JSON. optString gives an empty
        // string for a missing key rather than throwing.
        val result = JSONObject(info)
        val request = PayReq()

        request.run {
            appId = result.optString("appid")
            partnerId = result.optString("partnerid")
            prepayId = result.optString("prepayid")
            packageValue = result.optString("package")
            nonceStr = result.optString("noncestr")
            timeStamp = result.optString("timestamp")
            sign = result.optString("sign")
        }

        val api = WXAPIFactory.createWXAPI(act, null)
        api.registerApp(AppConstant.WXPAYAPPID)
        api.sendReq(request)
    }


    fun zhifubaoPay(info: String, payType: Int) {
        // payV2 blocks until Alipay finishes, so it runs on a new thread and posts the result map
        // back through mHandler.
        Thread(Runnable {
            val alipay = PayTask(act)
            val result = alipay.payV2(info, true)
            Log.e("PayFragment", "result--" + result.toString())
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }).start()
    }

    private val SDK_PAY_FLAG = 1

    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so handleMessage
     * runs there, not on the payment thread.
     */
    private val mHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    val result = msg.obj as Map<String, String>
                    val payResult = PayResult(result as Map<String, String>?)
                    payResult.getResult()
                    val resultStatus = payResult.getResultStatus()
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showMessage("支付成功")
                        this@WagePayFragment.okFinish()
                    } else if (TextUtils.equals(resultStatus, "8000")) {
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
