/*
 * Shows or hides a header (rl_nav_header) above a RecyclerView (android.R.id.list) by animating
 * the list's translationY between 0 and the header height. Both views are looked up after
 * inflation, and the non-null assertions throw if either is missing. dispatchTouchEvent restarts a
 * gesture with a synthetic DOWN when the list is at its top, untranslated and being pulled down.
 * onInterceptTouchEvent then takes over moves that pass the touch slop at the list's first item.
 * Both methods write mLastY, so each dy is measured from whichever of them recorded it last.
 */
package com.garravio.base.ui.widgets

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import com.dalmezo.util.Utils
import com.garravio.base.R
import com.nineoldandroids.animation.ObjectAnimator

/**
 * 可实现控制导航栏显隐的RecyclerView
 */

class StickyNavLayout : FrameLayout{

    // 最小滑动距离
    private var mTouchSlop: Int = 0
    // 实际滑动距离
    private var totalMoveHeight = 0f
    // 控制导航条伸缩动画的监听回调，监听动画结束状态
    var moveListener: MoveListener? = null
    // 上一次的y位置
    private var mLastY: Float = 0.toFloat()
    // 头部view
    private var mTopView: View? = null
    // 是否正在拖拽
    private var mDragging: Boolean = false
    // recyclerview 是否处于控制状态
    private var isInControl = false
    /**
     * Header height, refreshed on every move past the slop before it is compared with
     * translationY.
     */
    private var mTopViewHeight: Float = 0.toFloat()

    private var actionBarHeight: Int = 0

    private var mRecyclerView: RecyclerView? = null

    constructor(context: Context):this(context,null)
    constructor(context: Context, attributeSet: AttributeSet?):this(context, attributeSet,0)
    constructor(context: Context, attributeSet: AttributeSet?, defaultStyle: Int):super(context, attributeSet, defaultStyle){
        val configuration = ViewConfiguration.get(context)
        mTouchSlop = configuration.scaledTouchSlop
        actionBarHeight = Utils.getActionBarHeight(context)
    }

    /**
     * Runs once the children are inflated, so touch handling and the animations can only work
     * after this point.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        mTopView = findViewById(R.id.rl_nav_header) as View
        mRecyclerView = findViewById(android.R.id.list) as RecyclerView
    }


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val action = ev.action
        val y = ev.y
        when(action){
            MotionEvent.ACTION_DOWN->{
                mLastY = y
            }
            MotionEvent.ACTION_MOVE->{
                // Measured from the y that this method recorded on DOWN, or the y that
                // onInterceptTouchEvent last stored.
                val dy = y - mLastY
                if (mRecyclerView!!.layoutManager is LinearLayoutManager) {
                    val layoutManager = mRecyclerView!!.layoutManager as LinearLayoutManager
                    val firstVisiableChildView = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition())
                    // The list counts as at its top when the first visible child's top equals its
                    // top decoration height.
                    if (!isInControl && firstVisiableChildView != null && firstVisiableChildView.top == layoutManager.getTopDecorationHeight(firstVisiableChildView) //第一个可见的childview
                            && mRecyclerView!!.translationY == 0f && dy > 0) { //recyclerview的位置
                        // Set before redispatching so later MOVE events in the same gesture skip
                        // this branch; only ACTION_UP clears it.
                        isInControl = true
                        // The current event is first dispatched as CANCEL so children drop the
                        // gesture. The copy is then re-sent as DOWN so the whole touch chain,
                        // including interception, starts fresh from this position.
                        ev.action = MotionEvent.ACTION_CANCEL
                        val ev2 = MotionEvent.obtain(ev)
                        dispatchTouchEvent(ev)
                        ev2.action = MotionEvent.ACTION_DOWN
                        val handled = dispatchTouchEvent(ev2)
                        ev2.recycle()
                        return handled
                    }
                }
            }
            MotionEvent.ACTION_UP->{
                isInControl = false
            }
        }
        return super.dispatchTouchEvent(ev)
    }


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val action = ev.action
        val y = ev.y
        when(action){
            MotionEvent.ACTION_DOWN->{
                mLastY = y
            }
            MotionEvent.ACTION_MOVE->{
                val dy = y - mLastY
                // Moves within the touch slop never intercept, so taps and small jitters still
                // reach the list.
                if (Math.abs(dy) > mTouchSlop) {

                    //当前recyclerview的偏移高度（由于滑动时间可能特别短，所以可能recyclerview没来得及滑到相应位置）
                    val translationY = mRecyclerView!!.translationY
                    mTopViewHeight = mTopView!!.height.toFloat()

                        //获取当前第一个指示的item的id
                        if (mRecyclerView!!.layoutManager is LinearLayoutManager && mTopView != null && mTopView!!.visibility == View.VISIBLE) {
                            val layoutManager = mRecyclerView!!.layoutManager as LinearLayoutManager
                            //当前的第一个元素postion
                            val position1 = layoutManager.findFirstVisibleItemPosition()
                            //第一个可见的childview
                            val firstVisiableChildView = layoutManager.findViewByPosition(position1)
                            if (firstVisiableChildView != null && firstVisiableChildView.top == layoutManager.getTopDecorationHeight(firstVisiableChildView)) { //达到了顶部
                                // Interception needs item 0 at the top plus one of two cases:
                                // dragging down with translationY ≥ 0, or dragging up with
                                // translationY in (0, header height]. For example, a 150 px header
                                // with translationY 150 and a 20 px upward drag is intercepted.
                                if (position1 == 0 && (dy > 0 && translationY >= 0 //手指下拉，导航此时需要隐藏
                                                || dy <= 0 && translationY > 0 && translationY <= mTopViewHeight)) { //手指上推，导航此时需要显示
                                    mDragging = true
                                    // Resetting mLastY makes the next dy count from this point.
                                    mLastY = y
                                    return true
                                }
                            }
                        }
                }
            }
            MotionEvent.ACTION_UP->{
                isInControl = false
                if (mDragging) {
                    mDragging = false
                    // Returning true on UP after a drag means the children receive a CANCEL
                    // instead of the UP.
                    return true
                }
                mDragging = false
            }
            MotionEvent.ACTION_CANCEL->{
                mDragging = false
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returns false, so this layout consumes no events itself.
        return false
    }


    /**
     * 显示导航条
     */
    fun showAnim() {
        // The listener hears true before the animation starts, so it reflects the target state
        // rather than completion.
        moveListener?.onEnd(true)
        totalMoveHeight = mTopView!!.height.toFloat()
        // Animating from the current translationY lets a partly shown header continue from where
        // it is; the move takes 200 ms to the header's current height.
        ObjectAnimator.ofFloat(mRecyclerView,"translationY",mRecyclerView!!.translationY,totalMoveHeight).setDuration(200).start()
    }

    /**
     * 隐藏导航条
     */
    fun hideAnim() {
        moveListener?.onEnd(false)
        ObjectAnimator.ofFloat(mRecyclerView,"translationY",mRecyclerView!!.translationY,0f).setDuration(200).start()
    }


    /**
     * showAnim calls onEnd with true and hideAnim calls it with false.
     */
    interface MoveListener {
        fun onMove(y: Float)

        fun onEnd(isShow: Boolean)
    }
}
