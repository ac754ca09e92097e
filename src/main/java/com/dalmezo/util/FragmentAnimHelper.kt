/*
 * Slides bindView vertically between an offset of minus its measured height and its rest position
 * by animating translationY over 500 ms with nineoldandroids animators. Each animator is built
 * lazily on the first show or hide call. Every call cancels the opposite animation, rewinds its
 * own animator and starts it. The listeners flip mShow, toggle both views and call the most
 * recently stored handler for that direction.
 */
package com.dalmezo.util

import android.view.View
import android.view.ViewGroup
import com.nineoldandroids.animation.Animator
import com.nineoldandroids.animation.AnimatorListenerAdapter
import com.nineoldandroids.animation.ObjectAnimator
import com.nineoldandroids.animation.ValueAnimator

class FragmentAnimHelper(internal val bindView: ViewGroup, internal val mAlphaView: View? = null) {
    internal var showAnim: ValueAnimator? = null

    private var hideAnim: ValueAnimator? = null
    internal var mShow = false
    private var showHandler: (() -> Unit)? = null
    private var hideHandler: (() -> Unit)? = null

    // The show animation needs the measured height, so it is built after layout
    private fun initShowAnim(handler: (() -> Unit)? = null) {
        bindView.post(object : Runnable {
            override fun run() {
                // The height is read only once, so the slide distance stays at whatever bindView
                // measured when this first ran.
                showAnim = ObjectAnimator.ofFloat(bindView, "translationY", -bindView.measuredHeight.toFloat(), 0f)
                showAnim!!.duration = 500
                showAnim!!.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator?) {
                        super.onAnimationStart(animation)
                        // mShow turns true when sliding starts, while hide clears it only after
                        // sliding ends, so isShow reports true during both animations.
                        mShow = true
                        mAlphaView?.show()
                        bindView.show()
                        showHandler?.invoke()
                    }
                })
                // This re-enters show, which now finds showAnim set and takes the normal start
                // path with the original handler.
                show(handler)
            }
        })
    }

    fun show(handler: (() -> Unit)? = null) {
        bindView.invisible()
        if (showAnim == null) {
            initShowAnim(handler)
            return
        }
        hideAnim?.cancel()
        // The handler is kept in a field because the listener is attached once, so each start
        // reads the latest handler; passing null clears an earlier one.
        showHandler = handler
        // Rewinding to zero makes a repeated call replay from the hidden offset instead of
        // resuming midway.
        showAnim!!.currentPlayTime = 0
        showAnim!!.start()
    }

    fun hide(handler: (() -> Unit)? = null) {
        if (hideAnim == null) {
            // The same one-time height capture as the show animation: for example, a measured
            // height of 120 animates translationY from 0 to -120.
            hideAnim = ObjectAnimator.ofFloat(bindView, "translationY", 0f, -bindView.measuredHeight.toFloat())
            hideAnim!!.duration = 500
            hideAnim!!.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    mShow = false
                    mAlphaView?.hide()
                    bindView.hide()
                    hideHandler?.invoke()
                }
            })
        }
        showAnim?.cancel()
        hideHandler = handler
        hideAnim!!.currentPlayTime = 0
        hideAnim!!.start()
    }

    fun switch(isShow: Boolean, handler: (() -> Unit)? = null) {
        if (isShow) {
            show(handler)
        } else {
            hide(handler)
        }
    }

    val isShow: Boolean
        get() {
            return mShow
        }
}
