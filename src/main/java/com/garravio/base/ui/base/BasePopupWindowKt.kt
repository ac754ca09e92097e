@file:JvmName("BasePopupWindowKt")

package com.garravio.base.ui.base

import android.view.Gravity
import android.view.View

fun BasePopupWindow.showAsDropDownPop(anchor: View) {
    //记录位置
    val location = IntArray(2)
    anchor.getLocationOnScreen(location)
    if (!isShowing) {
        // Example: anchor x 100 and mPopW 300 give x 200, since the sum is halved.
        showAtLocation(anchor, Gravity.NO_GRAVITY, (location[0] + mPopW) / 2, location[1] + anchor.bottom)
    }
}

fun BasePopupWindow.dismissPop() {
    if (isShowing) dismiss()
}
