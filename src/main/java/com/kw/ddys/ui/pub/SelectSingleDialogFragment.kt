/*
 * Shows a bottom-anchored dialog with a wheel of strings and reports the chosen index to a
 * callback. The companion's show() puts the callback, the list and the starting position on one
 * lazily built instance, and adds that instance only if it is not already attached. initView reads
 * the arguments back, and the wheel's listener keeps selectPosition current until submit.
 * onDestroy clears the callback, so each show() call must supply it again.
 */
package com.kw.ddys.ui.pub

import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import com.dalmezo.util.isNullOrEmpty
import com.dalmezo.util.invisible
import com.dalmezo.util.show
import com.garravio.base.ui.base.BaseDialogFragment
import com.kw.ddys.R
import kotlinx.android.synthetic.main.fragment_select_single_dialog.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.withArguments

class SelectSingleDialogFragment : BaseDialogFragment() {

    companion object {

        // One shared dialog instance, reused for every show() call
        private val selectSingleFragment: SelectSingleDialogFragment by lazy {
            SelectSingleDialogFragment()
        }

        fun show(fm: FragmentManager, data: List<String>, resultCallBackListener: OnSingleResultCallBack?, defaultPosition: Int = 0) {
            selectSingleFragment.setOnResultCallBack(resultCallBackListener)
            selectSingleFragment.withArguments("position" to defaultPosition, "data" to data)
            if (!selectSingleFragment.isAdded) {
                selectSingleFragment.show(fm, "single")
            }
        }
    }

    override fun layoutResID(): Int = R.layout.fragment_select_single_dialog

    override fun initView() {
        super.initView()
        // Visibility is reset first because an earlier empty list may have left the shared
        // instance hidden.
        lvLoopView.show()
        mLists = arguments!!.getSerializable("data") as List<String>
        // With no items, the wheel stays hidden and no listener is set. Submit's check against a
        // size of zero then fails, so no result is sent.
        if (mLists.isNullOrEmpty()) {
            lvLoopView.invisible()
            return
        }
        selectPosition = arguments!!.getInt("position")
        lvLoopView.setItems(mLists)
        lvLoopView.setInitPosition(selectPosition)
        lvLoopView.setListener { i -> selectPosition = i }
    }

    override fun initListener() {
        super.initListener()
        tvCancel.onClick {
            dismiss()
        }
        tvSubmit.onClick {
            // Keeps an out-of-range index from reaching the caller. For example, a default of 4
            // with three items gives 4 < 3, which is false, so nothing is reported.
            if (selectPosition < mLists.size) {
                mResultCallBackListener?.onResult(selectPosition)
            }
            dismiss()
        }
    }

    override fun configWindow(window: Window) {
        window.attributes.gravity = Gravity.BOTTOM
        window.decorView.setPadding(0, 0, 0, 0)
        window.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
    }

    fun setOnResultCallBack(resultCallBackListener: OnSingleResultCallBack?) {
        mResultCallBackListener = resultCallBackListener
    }

    override fun onDestroy() {
        super.onDestroy()
        mResultCallBackListener = null
    }

    private var mResultCallBackListener: OnSingleResultCallBack? = null
    private var selectPosition: Int = 0
    private lateinit var mLists: List<String>

    interface OnSingleResultCallBack {
        fun onResult(index: Int)
    }
}
