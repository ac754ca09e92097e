package com.dalmezo.util

import android.text.TextUtils
import android.widget.Toast

/**
 * Toast that needs no Context; empty messages are not shown.
 */
object ToastUtil {
    fun showMessage(msg: CharSequence?) {
        if (TextUtils.isEmpty(msg)) return
        Toast.makeText(AppBridge.AppContext(), msg, Toast.LENGTH_SHORT).show()
    }
}
