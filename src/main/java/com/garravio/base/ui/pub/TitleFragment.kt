/*
 * Shows the host activity's title centred on the screen, with two optional icon buttons. The
 * setters store drawable ids and alpha in fields, and initView and updateTitle apply them, so ids
 * set after initView has run are only stored, not shown. tvTitle.post defers centring so the view
 * has a screen position when updateTitle measures it. The left icon forwards clicks to onBack,
 * while the other icon calls okFinish.
 */
package com.garravio.base.ui.pub

import android.view.View
import android.widget.FrameLayout

import com.dalmezo.util.hide
import com.dalmezo.util.locationOnScreen
import com.dalmezo.util.okFinish
import com.dalmezo.util.screenWidth
import com.dalmezo.util.show
import com.garravio.base.R
import com.garravio.base.ui.base.BaseFragment

import kotlinx.android.synthetic.main.actionbar_title_layout.*

import org.jetbrains.anko.onClick

class TitleFragment : BaseFragment() {
    override fun layoutResID(): Int = R.layout.actionbar_title_layout

    override fun initView(view: View) {
        tvTitle.post { updateTitle() }
        setBack2Show(back2Drawable)
        setBackShow(backDrawable)
    }

    var onBack: onBackListener? = null
    private var backDrawable: Int = 0
    private var back2Drawable: Int = 0
    /**
     * A negative value means no alpha has been requested, so updateTitle leaves the view's own
     * alpha unchanged.
     */
    private var mAlpha = -1f

    // Shifts the title so that it sits in the horizontal centre of the screen
    private fun updateTitle() {
        if (mAlpha >= 0) tvTitle.alpha = mAlpha
        tvTitle.text = activity?.title?: ""
        // Zero is MeasureSpec UNSPECIFIED, so measuredWidth is the text's natural width.
        tvTitle.measure(0, 0)
        val location = tvTitle.locationOnScreen()
        val screenWidth = context!!.screenWidth()
        val width = tvTitle.measuredWidth
        val params = tvTitle.layoutParams as FrameLayout.LayoutParams
        // location[0] minus leftMargin is the x the view would have with no margin; e.g. screen
        // 1080, x 200, margin 50, width 300 gives 540 - 150 - 150 = 240, putting the title's
        // centre at 540.
        params.setMargins(
            screenWidth / 2 - (location[0] - params.leftMargin) - width / 2,
            params.topMargin,
            params.rightMargin,
            params.bottomMargin
        )
    }

    fun setTitle(title: CharSequence?) {
        tvTitle?.text = title
    }

    fun setAlpha(alpha: Float) {
        mAlpha = alpha
        tvTitle?.alpha = alpha
    }

    fun setBack2Drawable(resId: Int): TitleFragment {
        this.back2Drawable = resId
        return this
    }

    fun setBackDrawable(resId: Int) {
        this.backDrawable = resId
    }

    private fun setBackShow(resId: Int) {
        if (resId == 0) {
            ivBack.hide()
        } else {
            ivBack.show()
            ivBack.setImageResource(resId)
            ivBack.onClick {
                onBack?.onBack(it)
            }
        }
    }

    private fun setBack2Show(resId: Int) {
        if (resId == 0) {
            ivFinish.hide()
        } else {
            ivFinish.show()
            ivFinish.setImageResource(resId)
            ivFinish.onClick {
                okFinish()
            }
        }
    }

    interface onBackListener {
        fun onBack(v: View?)
    }
}
