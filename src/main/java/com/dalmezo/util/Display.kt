/*
 * Extension helpers that read a view's position on screen and the width and height of the default
 * display in pixels.
 */
package com.dalmezo.util

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import org.jetbrains.anko.windowManager

fun View.locationOnScreen(): IntArray {
    // getLocationOnScreen fills index 0 with x and index 1 with y.
    val cords = intArrayOf(0, 0)
    getLocationOnScreen(cords)
    return cords
}

fun Context.screenWidth():Int {
    val metrics = DisplayMetrics()
   windowManager.defaultDisplay.getMetrics(metrics)
    return metrics.widthPixels
}
fun Context.screenHeight():Int {
    val metrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(metrics)
    return metrics.heightPixels
}

/**
 * The extension above also compiles to a static screenWidth(Context) method. The JvmName
 * annotation gives this wrapper a different JVM name so the two do not clash.
 */
@JvmName("screenWidthOf")
fun screenWidth(ctx: Context): Int = ctx.screenWidth()
