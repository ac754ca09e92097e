package com.garravio.share

import android.app.Activity
import android.content.Intent
import com.dalmezo.util.ToastUtil

/**
 * Shares a link to QQ with a plain ACTION_SEND text intent (the QQ SDK is not used); the image URL
 * is not sent.
 */
object QQShare {
    private const val QQ_PACKAGE = "com.tencent.mobileqq"

    fun sendUrlToQQ(activity: Activity?, url: String?, imageUrl: String?, title: String?, desc: String?) {
        if (activity == null) return
        val text = listOf(title, desc, url).filter { !it.isNullOrEmpty() }.joinToString("\n")
        val intent = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .setPackage(QQ_PACKAGE)
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text)
        if (intent.resolveActivity(activity.packageManager) == null) {
            ToastUtil.showMessage("未安装QQ")
            return
        }
        activity.startActivity(intent)
    }
}
