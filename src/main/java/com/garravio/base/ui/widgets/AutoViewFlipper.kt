/*
 * Advances a ViewFlipper to its next child on a timer driven by a Handler message loop: starting
 * posts one delayed message, each delivered message shows the next child and reposts itself, and
 * stopping removes the pending message. A boolean flag keeps a second start from posting a
 * duplicate chain.
 */
package com.garravio.base.ui.widgets

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.widget.ViewFlipper

class AutoViewFlipper(context: Context, attrs: AttributeSet?) : ViewFlipper(context, attrs) {

    constructor(context: Context) : this(context, null)

    private val DELAY_MSG: Int = 42
    private var mIsFlipping: Boolean = false
    private var mFlipInterval: Long = 3000

    private val mTimeHandler = TimeHandler(this)

    // Shows the next child and schedules the following flip
    inner class TimeHandler(private val autoViewFlipper: AutoViewFlipper) : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (DELAY_MSG == msg.what) {
                autoViewFlipper.showNext()
                // Reads mFlipInterval on each flip, so a new interval takes effect from the next
                // flip.
                sendEmptyMessageDelayed(DELAY_MSG, mFlipInterval)
            }
        }

    }

    fun startAutoFlipper() {
        if (!mIsFlipping) {
            mTimeHandler.sendEmptyMessageDelayed(DELAY_MSG, mFlipInterval)
            mIsFlipping = true
        }
    }

    fun stopAutoFlipper() {
        mTimeHandler.removeMessages(DELAY_MSG)
        mIsFlipping = false
    }

    fun setAutoFlipInterval(interval: Long) {
        mFlipInterval = interval
    }

    fun isAutoFliping(): Boolean {
        return mIsFlipping
    }
}
