/*
 * Wraps ViewPager touch handling so that an exception thrown by the superclass's onTouchEvent or
 * onInterceptTouchEvent is logged through Timber instead of propagating.
 */
package com.garravio.base.ui.widgets

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

import timber.log.Timber

/**
 * 解决ViewPager常见的InterceptTouchEvent/onTouchEvent bug
 */
class FixedViewPager : ViewPager{

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)


    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        try {
            return super.onTouchEvent(ev);
        } catch (e: Exception) {
            Timber.e(e, "")
        }
        // Reached only when the superclass threw; false reports the event as neither consumed nor
        // intercepted.
        return false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (e: Exception) {
            Timber.e(e, "")
        }
        return false
    }
}
