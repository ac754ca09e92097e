/*
 * Bottom tab bar whose tabs come from a BaseFragmentHelper: setFragmentHelper reads the page
 * count, builds one equally weighted TipTextView per page with text and top icon supplied by the
 * helper, and selects tab 0. Clicks ask the helper to change page, and the helper's fragment-show
 * callback drives notifyStatue, so the selection follows the shown page rather than the click
 * itself. A thin line is drawn along the top edge, and the selected index is kept across state
 * saving. setFragmentHelper must run before clicks, tips or state restore, since those paths
 * dereference the helper and the tab array with !!.
 */
package com.garravio.base.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.garravio.base.R
import com.garravio.base.ui.base.BaseFragmentHelper
import com.garravio.base.ui.base.OnFragmentShowListener

class MainTabView : LinearLayout {

    private val DEFAULT_TEXT_SIZE = 12 // 字号12
    private val DEFAULT_TEXT_COLOR = 0xff000000

    private val DEFAULT_PADDING = 5

    private val DEFAULT_TOP_LINE_COLOR = 0x44000000

    /**
     * Used only as the fallback for tab_drawable_padding, converted as sp like the other defaults.
     */
    private var DEFAULT_DRAWABLE_PADDING = 0

    private var mTabLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * -1 means nothing is selected yet; getChildAt(-1) returns null, so the first notifyStatue has
     * no old tab to clear.
     */
    private var mCurrentItem = -1 // 当前item所在页数

    private var mTextSize: Int = 0 // 字号px

    private var mPadding: Int = 0 // 上边距

    private var mDrawablePadding: Int = 0 // 图片与字的上边距

    private var mTopLineColor: Int = 0

    private var mTabCount = 0

    private var mItemListener: OnTabItemListener? = null

    private var mFragmentHelper: BaseFragmentHelper? = null

    var mLoginHandleListener:LoginHandleListener?=null

    /**
     * Indexed by page position; sized and filled by setFragmentHelper, and empty until then.
     */
    private var mTab: Array<TipTextView?> = arrayOfNulls(0)

    private var mTextColor: ColorStateList? = null

    var mFragmentShowListener: OnFragmentShowListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.MainTabView)
        mTextSize = a.getDimension(R.styleable.MainTabView_textSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE * 1f, resources.displayMetrics)).toInt() // 默认为12SP
        mTextColor = a.getColorStateList(R.styleable.MainTabView_textColor)

        if (mTextColor == null) {
            mTextColor = ColorStateList.valueOf(DEFAULT_TEXT_COLOR.toInt())
        }
        mTopLineColor = a.getColor(R.styleable.MainTabView_tab_top_line_color, DEFAULT_TOP_LINE_COLOR)
        mPadding = a.getDimension(R.styleable.MainTabView_tab_padding, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_PADDING.toFloat(), resources.displayMetrics)).toInt()
        mDrawablePadding = a.getDimension(R.styleable.MainTabView_tab_drawable_padding,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_DRAWABLE_PADDING.toFloat(), resources.displayMetrics)).toInt()
        a.recycle()
        initView()
        // LinearLayout skips onDraw by default; without this call the top line would not be
        // painted.
        setWillNotDraw(false)
    }

    private fun initView() {
        mTabLinePaint.color = mTopLineColor
        val mStrokeWidth = 0.5f
        // Half a dp in pixels, e.g. 1 px at density 2.
        mTabLinePaint.strokeWidth = mStrokeWidth * resources.displayMetrics.density
        gravity = Gravity.CENTER
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas!!.drawLine(0f, 0f, 1f * width, 0f, mTabLinePaint)
    }


    /**
     * 显示红点
     */
    fun showTips(show: Boolean, position: Int) {
        // position must be a valid tab index after setFragmentHelper, otherwise the array access
        // or the !! throws.
        if (show) {
            mTab[position]!!.showTips()
        } else {
            mTab[position]!!.hideTips()
        }
    }


    fun setFragmentHelper(helper: BaseFragmentHelper) {
        mFragmentHelper = helper
        removeAllViews()
        // Reset so that notifyStatue(0) below is not skipped as already selected.
        mCurrentItem = -1
        mFragmentHelper!!.setOnFragmentShowListener(InternalFragmentShow())
        // Throws ClassCastException unless the helper also implements OnTabItemListener.
        mItemListener = helper as OnTabItemListener //helper必须实现该接口
        mTabCount = (mFragmentHelper as BaseFragmentHelper).getCount()
        mTab = arrayOfNulls(mTabCount)
        populateTabLayout()
        notifyStatue(0)
        invalidate()
    }

    private fun populateTabLayout() {
        val tabOnClickListener = TabOnClickListener()
        for (i in 0 until mTabCount) {
            val tabView = createDefaultTabView(context)
            tabView.setOnClickListener(tabOnClickListener)
            tabView.text = mItemListener!!.getTabText(context,i)
            tabView.setCompoundDrawablesWithIntrinsicBounds(0, mItemListener!!.getTabRes(i), 0, 0)
            tabView.compoundDrawablePadding = mDrawablePadding
            mTab[i] = tabView
            addView(tabView)
        }

    }

    /**
     * 创建默认的tab view
     */
    private fun createDefaultTabView(context: Context): TipTextView {
        val textView = TipTextView(context)
        // Zero width with weight 1 splits the bar equally, e.g. four tabs each take a quarter.
        val lp = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
        textView.layoutParams = lp
        textView.gravity = Gravity.CENTER
        textView.setPadding(0, mPadding, 0, 0)
        textView.setTextColor(mTextColor)

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize.toFloat())

        return textView
    }

    /**
     * 改变点击事件statue
     */
    fun notifyStatue(position: Int) {
        if (position == mCurrentItem) return
        val oView = getChildAt(mCurrentItem)
        if (oView != null) {
            oView.isSelected = false
        }
        val nView = getChildAt(position)
        // position must be an existing child index; marking the new tab selected lets the selected
        // colour from mTextColor apply.
        nView.isSelected = true
        mCurrentItem = position
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        val savedState = SavedState(superState!!)
        savedState.position = mCurrentItem
        return savedState
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        val savedState = state as SavedState?
        super.onRestoreInstanceState(savedState!!.superState)
        // Selection is restored by asking the helper to change page, not by writing mCurrentItem
        // directly, so the helper must already be set when the framework restores state.
        mFragmentHelper!!.setCurrentItem(savedState.position)
    }

    private inner class TabOnClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // The child index is used as the page index, matching the order in which
            // populateTabLayout adds tabs.
            val position = indexOfChild(v)
            val fragmentHelper = mFragmentHelper!!
            val currentItem = fragmentHelper.getCurrentItem()
            if (currentItem == position)
                return
            // When a login handler is set, tab 2 is routed to it instead of switching the page
            // directly.
            if (position == 2 && mLoginHandleListener != null) {
                mLoginHandleListener?.loginHandle(position)
            } else {
                fragmentHelper.setCurrentItem(position)
            }
        }
    }

    interface OnTabItemListener {

        fun getTabRes(position: Int): Int

        fun getTabText(context: Context, position: Int): CharSequence
    }

    private inner class InternalFragmentShow : OnFragmentShowListener{
        /**
         * Update the bar first, then forward to the outside listener if one is set.
         */
        override fun onFragmentShow(position: Int) {
            notifyStatue(position)
            mFragmentShowListener?.onFragmentShow(position)
        }

    }

    /**
     * Stores only the selected index after the superclass state; the private constructor reads it
     * in the same order that writeToParcel writes it.
     */
    class SavedState : View.BaseSavedState {

        internal var position: Int = 0

        constructor(superState: Parcelable) : super(superState)

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(this.position)

        }

        private constructor(`in`: Parcel) : super(`in`) {
            this.position = `in`.readInt()
        }

        companion object {

            /**
             * Exposed as a static field so the Parcelable framework can find CREATOR.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(`in`: Parcel): SavedState {
                    return SavedState(`in`)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    interface LoginHandleListener{
        fun loginHandle(index: Int)
    }
}
