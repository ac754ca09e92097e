/*
 * Lists the extra fee items passed in the "item" argument, shows their total, lets the user pick a
 * payment channel and asks a presenter fragment to start the payment. When the presenter hands
 * back pay data through payInfo, the channel chosen at click time decides whether the WeChat or
 * the Alipay SDK is launched. Alipay runs on a worker thread and posts its result map to mHandler
 * on the main thread. WeChat success instead arrives as a WXPayEntryEvent on the bus. Either
 * success path shows a toast and calls okFinish.
 */
package com.kw.ddys.ui.order

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.dalmezo.ui.widgets.MRadioGroup
import com.dalmezo.util.ToastUtil
import com.dalmezo.util.addTo
import com.dalmezo.util.okFinish
import com.garravio.base.rx.bus
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.utils.toFormat
import com.garravio.base.utils.zeroYuan
import com.kw.ddys.R
import com.kw.ddys.data.AppConstant
import com.kw.ddys.data.dto.OrderPayStartRequest
import com.kw.ddys.data.dto.OrderPayStartResponse
import com.kw.ddys.data.dto.PayResult
import com.kw.ddys.ui.yuesao.ExtPayView
import com.kw.ddys.utils.WXPayEntryEvent
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.Serializable
import org.jetbrains.anko.layoutInflater
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.act
import org.jetbrains.anko.support.v4.ctx
import org.joda.money.Money
import org.json.JSONObject

class ExtFreePayFragment : BaseFragment(), ExtPayView {

    /**
     * Looks up the presenter fragment by its class-name tag so an existing one is reused,
     * otherwise instantiates it, gives it this fragment's arguments so it can read "item", and
     * adds it with container id 0 so it has no view.
     */
    private val presenter by lazy {
        val tag = ExtFreePayPresenter::class.java.canonicalName
        val fragment = fm.findFragmentByTag(tag)
        @Suppress("UNCHECKED_CAST") if (fragment == null || fragment.isDetached) {
            (instantiate(context, tag) as ExtFreePayPresenter).apply {
                arguments = this@ExtFreePayFragment.arguments
                this@ExtFreePayFragment.fm.beginTransaction().add(0, this, tag).commitAllowingStateLoss()
            }
        } else fragment as ExtFreePayPresenter
    }

    /**
     * Set on each button click before payStart, and read later by payInfo; while it is still
     * empty, payInfo launches nothing.
     */
    private var channel: String = ""

    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {

            when (msg.what) {
                1 -> {

                    //noinspection unchecked
                    val resultMap = msg.obj as Map<String, String>
                    val resultBean = PayResult(resultMap)
                    resultBean.result
                    val resultStatus = resultBean.resultStatus

                    // Only 9000 finishes the fragment; 8000 and 6001 just show a toast and leave
                    // the page open for another try.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 判断resultStatus 为9000则代表支付成功
                        ToastUtil.showMessage("支付成功")
                        okFinish(this@ExtFreePayFragment)
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtil.showMessage("支付结果确认中")
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtil.showMessage("取消支付")
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        ToastUtil.showMessage("支付失败")
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun layoutResID() = R.layout.fragment_ext_free_pay

    override fun initView(view: View) {
        // The arguments must contain a Req under "item", or this cast throws.
        val req = arguments!!.getSerializable("item") as Req
        val list = req.list
        // Sums every item's pay, for example 10.00 plus 5.50 shows ￥15.50 in tvUnPaid, while one
        // row per item is inflated into llAddFree.
        var free = zeroYuan
        list.forEach {
            free = free.plus(it.pay)
            (ctx.layoutInflater.inflate(R.layout.ext_fee_2_item_layout, null) as LinearLayout).apply {
                (findViewById<View>(R.id.tvAddFreeTitle) as TextView).text = it.title
                (findViewById<View>(R.id.tvAddFreePay) as TextView).text = "￥${it.pay.toFormat()}"
                addTo(view.findViewById<LinearLayout>(R.id.llAddFree))
            }
        }
        view.findViewById<TextView>(R.id.tvUnPaid).text = "￥${free.toFormat()}"
        // Preselects the first radio button, which the click handler maps to WeChat.
        view.findViewById<MRadioGroup>(R.id.mrgPayChannel).check(R.id.mrb_tag_1)
        // create and attach the presenter fragment early
        presenter
    }

    override fun initListener() {
        view!!.findViewById<Button>(R.id.btnAction).onClick {
            // Any checked id other than mrb_tag_1 or mrb_tag_2 falls back to UPACP, which payInfo
            // ignores.
            channel = when(view!!.findViewById<MRadioGroup>(R.id.mrgPayChannel).checkedRadioButtonId) {
                R.id.mrb_tag_1 -> OrderPayStartRequest.CHANNEL_WEIXIN
                R.id.mrb_tag_2 -> OrderPayStartRequest.CHANNEL_ALIPAY
                else -> OrderPayStartRequest.CHANNEL_UPACP
            }
            presenter.payStart(channel)
        }
        // WeChat reports its result outside this fragment, so success is picked up from this bus
        // event rather than from a return value.
        bus {
            subscribe(WXPayEntryEvent::class.java) {
                ToastUtil.showMessage("支付成功")
                okFinish(this@ExtFreePayFragment)
            }
        }
    }

    override fun payInfo(info: OrderPayStartResponse.PayData) {
        Log.e("PayFragment", "info.mweb_url--" + info.mweb_url)

        when (channel) {
            OrderPayStartRequest.CHANNEL_ALIPAY -> zhifubaoPay(info.mweb_url, -1)
            OrderPayStartRequest.CHANNEL_WEIXIN -> weixinPay(info.mweb_url, -1)
            else -> {
            }
        }
    }

    fun weixinPay(info: String, payType: Int) {
        Log.e("PayFragment", "info--$info")


        // Throws if info is not a JSON object; missing keys become empty strings through
        // optString.
        val result = JSONObject(info)
        val app = PayReq()
        app.appId = result.optString("appid")
        app.partnerId = result.optString("partnerid")
        app.prepayId = result.optString("prepayid")
        app.packageValue = result.optString("package")
        app.nonceStr = result.optString("noncestr")
        app.timeStamp = result.optString("timestamp")
        app.sign = result.optString("sign")

        // The app id is registered before sendReq so the request goes out under it.
        val api = WXAPIFactory.createWXAPI(act, null)
        api.registerApp(AppConstant.WXPAYAPPID)
        api.sendReq(app)
    }

    fun zhifubaoPay(info: String, payType: Int) {
        // payV2 blocks until the Alipay flow ends, so it runs off the main thread and passes the
        // result back as message 1.
        val payRunnable = Runnable {
            val alipay = PayTask(act)
            val result = alipay.payV2(info, true)

            Log.e("PayFragment", "result--" + result.toString())

            val msg = Message()
            msg.what = 1
            msg.obj = result

            mHandler.sendMessage(msg)
        }

        val payThread = Thread(payRunnable)
        payThread.start()

    }

    class Req(val id: Long, val list: List<Detail>) : Serializable {
        class Detail(val title: String, val pay: Money) : Serializable
    }


}
