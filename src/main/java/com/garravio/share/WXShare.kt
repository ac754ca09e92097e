/*
 * Both public calls go through send and differ only in the scene constant: timeline or chat. For
 * each call, send creates an SDK handle, stops with a toast when WeChat is missing, registers the
 * app id, and sends a webpage message with a title, description and thumbnail.
 */
package com.garravio.share

import android.app.Activity
import android.graphics.Bitmap
import com.dalmezo.util.ToastUtil
import com.kw.ddys.data.AppConstant
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Shares a web page to WeChat through the WeChat open SDK.
 */
object WXShare {

    fun sendUrlToCircle(activity: Activity?, thumb: Bitmap, title: String?, url: String?, desc: String?) {
        send(activity, thumb, title, url, desc, SendMessageToWX.Req.WXSceneTimeline)
    }

    fun sendUrlToChat(activity: Activity?, thumb: Bitmap, title: String?, url: String?, desc: String?) {
        send(activity, thumb, title, url, desc, SendMessageToWX.Req.WXSceneSession)
    }

    private fun send(activity: Activity?, thumb: Bitmap, title: String?, url: String?, desc: String?, scene: Int) {
        if (activity == null) return
        val api = WXAPIFactory.createWXAPI(activity, AppConstant.WXPAYAPPID, true)
        if (!api.isWXAppInstalled) {
            ToastUtil.showMessage("未安装微信")
            return
        }
        api.registerApp(AppConstant.WXPAYAPPID)
        val message = WXMediaMessage(WXWebpageObject().apply { webpageUrl = url }).apply {
            this.title = title
            description = desc
            setThumbImage(thumb)
        }
        api.sendReq(SendMessageToWX.Req().apply {
            // The transaction label is "webpage" followed by the millisecond clock, so requests
            // sent in different milliseconds get different labels.
            transaction = "webpage" + System.currentTimeMillis()
            this.message = message
            this.scene = scene
        })
    }
}
