@file:JvmName("BasePopupWindowKt")

package com.garravio.base.ui.base

import android.view.Gravity
import android.view.View

fun BasePopupWindow.showAsDropDownPop(anchor: View) {
    //记录位置
    val location = IntArray(2)
    anchor.getLocationOnScreen(location)
    if (!isShowing) {
        // Example: anchor x 100, width 200 and mPopW 300 give x 50, centring the popup under the anchor.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + (anchor.width - mPopW) / 2, location[1] + anchor.height)
    }
}

fun BasePopupWindow.dismissPop() {
    if (isShowing) dismiss()
}
