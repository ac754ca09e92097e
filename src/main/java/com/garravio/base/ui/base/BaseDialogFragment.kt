package com.garravio.base.ui.base

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.garravio.base.R

/**
 * 对话框Fragment的基类
 */
abstract class BaseDialogFragment : DialogFragment() {

    /**
     * layoutResID() is evaluated in the constructor, before subclass fields exist, so it must
     * return a constant.
     */
    var layoutResID: Int = layoutResID()
    lateinit var rootView: View

    @LayoutRes
    abstract fun layoutResID(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title feature must be requested before content is set, so it happens here, ahead of
        // inflation.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        if (null != window) {
            // The background is transparent so the layout draws its own frame, and dimAmount 0.3
            // keeps the content behind visible.
            window.setBackgroundDrawable(ColorDrawable(0))
            window.attributes.dimAmount = 0.3f
            window.setWindowAnimations(R.style.animate_dialog)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            // Runs after the defaults above so subclasses can override any of them.
            configWindow(window)
        }
        rootView = inflater.inflate(layoutResID, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    /**
     * The add runs at once, so isAdded is already true for a second show that comes before it
     * would have run (a quick second tap), and the shared instances skip it instead of being added
     * twice.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        manager.executePendingTransactions()
    }

    open fun configWindow(window: Window) {

    }

    /**
     * 初始化view
     */
    open fun initView() {

    }

    /**
     * 初始化 listener
     */
    open fun initListener() {

    }

    /**
     * The dialog's content view; throws before onCreateView and after onDestroyView.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")
}
