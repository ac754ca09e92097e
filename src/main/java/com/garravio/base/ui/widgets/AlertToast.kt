/*
 * Shows a centered toast built from the alert_toast layout, with an optional icon and message,
 * through one Toast object kept for the app's lifetime; each call inflates a new view and installs
 * it on that shared toast before showing it.
 */
package com.garravio.base.ui.widgets

import android.text.TextUtils
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.dalmezo.util.AppBridge
import com.garravio.base.R
import org.jetbrains.anko.layoutInflater

object AlertToast {

    private val mToast = Toast(AppBridge.AppContext())

    fun showLongToast(msg: CharSequence) {
        showToast(msg, showTime = Toast.LENGTH_LONG)
    }

    fun showToast(msg: CharSequence, icon: Int = 0, showTime: Int = Toast.LENGTH_SHORT) {
        val context = AppBridge.AppContext()
        val view = context.layoutInflater.inflate(R.layout.alert_toast, null)
        // An icon of 0, the default, leaves the image as the layout defines it.
        if (icon > 0) {
            view.findViewById<ImageView>(R.id.toast_iv).setImageResource(icon)
        }
        if (!TextUtils.isEmpty(msg)) {
            view.findViewById<TextView>(R.id.toast_tv).text = msg
        }

        mToast.apply {
            setGravity(Gravity.CENTER, 0, 0)
            duration = showTime
            setView(view)
        }.show()
    }
}
