/*
 * A WebView that reports scroll deltas to an optional callback and slides an attached view away
 * when content scrolls down, then back when it scrolls up. Vertical moves no larger than 4dp in
 * pixels are ignored. toggle animates translationY over 200 ms with NineOldAndroids. If the
 * attached view has no height yet, it also schedules a forced toggle for the next pre-draw.
 * setAttachView must be called before toggle is used directly, since toggle dereferences the view
 * with !!.
 */
package com.garravio.base.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.webkit.WebView

import com.nineoldandroids.view.ViewPropertyAnimator

class ObservableWebView(context: Context, attributeSet: AttributeSet?, defaultStyle: Int) :
    WebView(context, attributeSet, defaultStyle) {

    private var mScrollCallBack: OnScrollChangedCallback? = null
    private var mAttachView: View? = null
    private var mVisible = true
    /**
     * At density 2 this is 8px, so a move needs at least 9px to count.
     */
    private var mScrollThreshold = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    init {
        val resources = this.context.resources
        mScrollThreshold = (resources.displayMetrics.density * 4).toInt()
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // The callback gets every change as a delta, including small ones below the threshold.
        mScrollCallBack?.onScroll(l - oldl, t - oldt)

        val deltaY = t - oldt
        val isSignificantDelta = Math.abs(deltaY) > mScrollThreshold
        if (mAttachView != null) {
            if (isSignificantDelta) {
                // A positive delta means the content moved up, so the attached view hides.
                if (deltaY > 0) {
                    toggle(false, false)
                } else {
                    toggle(true, false)
                }
            }
        }
    }

    fun setAttachView(attachView: View): ObservableWebView {
        this.mAttachView = attachView
        return this
    }

    fun toggle(visible: Boolean, force: Boolean) {
        // Nothing happens when the state is unchanged, unless force is set.
        if (visible != mVisible || force) {
            mVisible = visible
            // Height 0 means the view is not laid out yet. The listener repeats the toggle with
            // force=true so the offset uses the measured height, while the animation below still
            // starts now.
            if (mAttachView!!.height == 0 && !force) {
                mAttachView!!.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        mAttachView!!.viewTreeObserver.removeOnPreDrawListener(this)
                        toggle(visible, true)
                        return true
                    }
                })
            }
            // The hidden offset is the measured height plus the bottom margin; for height 120 and
            // margin 16 it is 136.
            val translationY = if (visible) 0 else mAttachView!!.measuredHeight + marginBottom
            ViewPropertyAnimator.animate(mAttachView!!).setDuration(200).setInterpolator(
                AccelerateDecelerateInterpolator()
            )
                .translationY(translationY.toFloat())
        }
    }

    /**
     * The margin is read only from MarginLayoutParams; any other params give 0.
     */
    private val marginBottom: Int
        get() {
            val params = mAttachView!!.layoutParams
            return if (params is ViewGroup.MarginLayoutParams) {
                params.bottomMargin
            } else {
                0
            }
        }

    fun setOnScrollChangedCallback(callback: OnScrollChangedCallback) {
        mScrollCallBack = callback
    }

    interface OnScrollChangedCallback {
        fun onScroll(dx: Int, dy: Int)
    }
}
