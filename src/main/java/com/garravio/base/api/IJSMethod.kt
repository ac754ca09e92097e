/*
 * Forwards switchCombo calls from page JavaScript to one listener; calls arriving before
 * setJSCallBackListener do nothing.
 */
package com.garravio.base.api

import android.content.Context
import android.webkit.JavascriptInterface
import org.jetbrains.anko.runOnUiThread

class IJSMethod(private val context: Context) {

    interface JSCallBackListener {
        fun switchComboCallBack(type: Int)
    }

    @JavascriptInterface
    fun switchCombo(type: Int) {
        // Bridge calls arrive on a background thread, so the callback is posted to the UI thread.
        context.runOnUiThread {
            mJSCallBackListener?.switchComboCallBack(type)
        }
    }

    private var mJSCallBackListener: JSCallBackListener? = null

    fun setJSCallBackListener(jsCallBackListener: JSCallBackListener) {
        mJSCallBackListener = jsCallBackListener
    }

}
