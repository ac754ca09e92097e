/*
 * Shows a bottom-anchored dialog sized to three fifths of the screen and, on submit, passes the
 * hour and minute read from its time view to a callback. Like the single-choice dialog, show()
 * sets the callback on one lazily built instance and adds it only when it is not already attached.
 * onDestroy drops the callback, so the next show() must set it again.
 */
package com.kw.ddys.ui.pub

import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import com.dalmezo.util.screenHeight
import com.garravio.base.ui.base.BaseDialogFragment
import com.kw.ddys.R
import kotlinx.android.synthetic.main.fragment_select_time.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx

class SelectTimeFragment : BaseDialogFragment() {

    companion object {

        // One shared dialog instance, reused for every show() call
        private val selectTimeFragment: SelectTimeFragment by lazy {
            SelectTimeFragment()
        }

        fun show(fm: FragmentManager, resultCallBackListener: OnTimeResultCallBack?) {
            selectTimeFragment.setOnResultCallBack(resultCallBackListener)
            if (!selectTimeFragment.isAdded) {
                selectTimeFragment.show(fm, "time")
            }
        }
    }

    override fun layoutResID(): Int = R.layout.fragment_select_time

    override fun initListener() {
        super.initListener()
        tvCancel.onClick {
            dismiss()
        }
        tvSubmit.onClick {
            // Hour and minute are read at the moment of the tap rather than tracked by a listener,
            // so whatever the view shows then is what gets reported.
            mResultCallBackListener?.onResult(time.currentHour, time.currentMinute)
            dismiss()
        }
    }

    override fun configWindow(window: Window) {
        window.attributes.gravity = Gravity.BOTTOM
        window.decorView.setPadding(0, 0, 0, 0)
        window.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        // The multiplication happens before the integer division. For example, a 1920-pixel screen
        // gives 1920 * 3 / 5 = 1152.
        window.attributes.height = ctx.screenHeight() * 3 / 5
    }

    fun setOnResultCallBack(resultCallBackListener: OnTimeResultCallBack?) {
        mResultCallBackListener = resultCallBackListener
    }

    override fun onDestroy() {
        super.onDestroy()
        mResultCallBackListener = null
    }

    private var mResultCallBackListener: OnTimeResultCallBack? = null

    interface OnTimeResultCallBack {
        fun onResult(hour: Int, minute: Int)
    }
}
