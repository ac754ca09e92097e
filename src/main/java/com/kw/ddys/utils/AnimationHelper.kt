/*
 * Runs an endlessly repeating vertical bounce on one view: play builds the animator on first use
 * and starts it if idle, pause cancels a running one, and destroy cancels and drops it so the next
 * play rebuilds it.
 */
package com.kw.ddys.utils

import android.util.Log
import android.view.View

import com.nineoldandroids.animation.ObjectAnimator

class AnimationHelper {

    private var animate: ObjectAnimator? = null
    private var view: View? = null

    /**
     * 创建动画
     */
    fun create(view: View?) {
        Log.i("ANIMATE", "创建动画111" + view?.isShown)
        // With a null view no animator is built, so play then starts nothing.
        view ?: return
        animate = ObjectAnimator
            .ofFloat(view, "translationY", -40.0f, 0f, -20.0f, 0f, -40f)
        animate?.duration = 2000
        animate?.repeatCount = ObjectAnimator.INFINITE
        animate?.repeatMode = ObjectAnimator.RESTART
        Log.i("ANIMATE", "创建动画")
    }

    fun play(view: View? = null) {
        //如果还没有创建动画，则创建动画
        if (animate == null) {
            create(view)
        }
        if (animate != null) {
            if (!animate!!.isRunning) {
                animate?.start()
                Log.i("ANIMATE", "开始动画")
            }
        }
    }

    fun pause() {
        if (animate != null) {
            if (animate!!.isRunning) {
                animate?.cancel()
                Log.i("ANIMATE", "取消动画")
            }
        }

    }

    fun destroy() {
        if (animate == null) {
            return
        }
        pause()
        animate = null

        Log.i("ANIMATE", "销毁动画")
    }
}
