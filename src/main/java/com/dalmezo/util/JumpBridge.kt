/*
 * Passes screen-opening requests on to a single registered listener. Until initListener runs,
 * every start call silently does nothing. A later initListener replaces the earlier listener.
 */
package com.dalmezo.util

import android.content.Context

/**
 * Lets the library modules open the app's screens; the app registers its JumpUtil through
 * [initListener].
 */
object JumpBridge {
    private var listener: JumpCallBackListener? = null

    fun initListener(l: JumpCallBackListener) {
        listener = l
    }

    fun startWebActivity(ctx: Context, title: String, url: String, cityCode: Long?) {
        listener?.startWebActivity(ctx, title, url, cityCode)
    }

    fun startImageDetails(ctx: Context, index: Int, images: List<String>) {
        // toMutableList builds a new list, because the listener takes a MutableList; the caller's
        // own list is not passed on.
        listener?.startImageDetails(ctx, index, images.toMutableList())
    }

    fun startJsLogin(ctx: Context, toPage: String) {
        listener?.startJsLogin(ctx, toPage)
    }

    interface JumpCallBackListener {
        fun startWebActivity(ctx: Context, title: String, url: String, cityCode: Long?)

        fun startImageDetails(ctx: Context, index: Int, images: MutableList<String>)

        fun startJsLogin(ctx: Context, toPage: String)
    }
}
