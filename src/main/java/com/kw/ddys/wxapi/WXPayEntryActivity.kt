/*
 * Receives WeChat SDK callbacks for payment results. onCreate and onNewIntent both pass the
 * launching intent to the SDK API, which calls back onResp. For pay responses, success is posted
 * to the RxBus as WXPayEntryEvent(0), failure and cancel show a toast, and the activity finishes.
 * Other response types and all requests are ignored.
 */
package com.kw.ddys.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.dalmezo.util.ToastUtil
import com.garravio.base.rx.RxBus
import com.kw.ddys.data.AppConstant
import com.kw.ddys.utils.WXPayEntryEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        api = WXAPIFactory.createWXAPI(this, AppConstant.WXPAYAPPID)

        api!!.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent() pointing at the newest intent before that intent is handed
        // to the SDK.
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp) {
        Log.i("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode+"--errStr = "+resp.errStr)

        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    RxBus.send(WXPayEntryEvent(0))
                }
                BaseResp.ErrCode.ERR_COMM -> {
                    ToastUtil.showMessage("支付失败")
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    ToastUtil.showMessage("取消支付")
                }
            }
            // The activity finishes after every pay response, including error codes not matched
            // above, which show no toast.
            finish()
        }
    }

    override fun onReq(req: BaseReq) {
    }
}
