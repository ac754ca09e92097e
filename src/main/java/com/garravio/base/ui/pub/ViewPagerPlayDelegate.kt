/*
 * Advances a ViewPager one page every 5 seconds, wrapping from the last page back to the first;
 * start queues the first tick and stop clears every pending one.
 */
package com.garravio.base.ui.pub

import android.os.Handler
import android.os.Message
import android.support.v4.view.ViewPager

class ViewPagerPlayDelegate(val vp: ViewPager) {

    private val handlerTime: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Clearing first leaves a single pending tick, so repeated start calls do not speed up
            // paging.
            removeCallbacksAndMessages(null)
            sendEmptyMessageDelayed(0, 5000)
            play()
        }
    }

    private fun play() {
        if (!canPlay()) return
        if (vp.currentItem == vp.adapter!!.count - 1) {
            vp.currentItem = 0
        } else {
            vp.currentItem = vp.currentItem + 1
        }
    }

    fun start() {
        if (!canPlay()) return
        handlerTime.sendEmptyMessageDelayed(0, 5000)
    }

    fun stop() {
        handlerTime.removeCallbacksAndMessages(null)
    }

    private fun canPlay(): Boolean {
        val adapter = vp.adapter
        return if (adapter == null || adapter.count <= 0) {
            false
        } else true
    }
}
