/*
 * Swaps an error view in for the content view inside the content's parent. showNetErrorView builds
 * the error view once and inserts it at the content's index with the content's layout params, then
 * calls content.hide(). showContentView detaches the error view and calls content.show(). The
 * retry button does the same as showContentView before it calls the listener.
 */
package com.garravio.base.impl

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dalmezo.util.hide
import com.dalmezo.util.show

/**
 * Puts a network-error view with a retry button in place of [content]; retry brings the content
 * back and calls the listener.
 */
class StatusViewController(private val ctx: Context, private val content: View) {

    interface BtnRetryListener {
        fun onRetryClick(view: View)
    }

    private var retryListener: BtnRetryListener? = null

    private var errorView: View? = null

    fun setNetErrorBtnClickListener(l: BtnRetryListener): StatusViewController {
        retryListener = l
        return this
    }

    fun showNetErrorView() {
        // An error view that is already attached is not added a second time.
        if (errorView?.parent != null) return
        // Without a ViewGroup parent there is nowhere to swap in the error view, so nothing
        // happens.
        val parent = content.parent as? ViewGroup ?: return
        val view = errorView ?: createErrorView().also { errorView = it }
        // Inserting at the content's index puts the error view in the content's slot, and the
        // content moves one index later.
        parent.addView(view, parent.indexOfChild(content), content.layoutParams)
        content.hide()
    }

    fun showContentView() {
        errorView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        content.show()
    }

    private fun createErrorView(): View = LinearLayout(ctx).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        addView(TextView(ctx).apply {
            text = "网络错误，请检查网络后重试"
            gravity = Gravity.CENTER
        })
        addView(Button(ctx).apply {
            text = "重新加载"
            setOnClickListener {
                // The content comes back before the listener runs, so a retry that fails again can
                // call showNetErrorView anew.
                showContentView()
                retryListener?.onRetryClick(it)
            }
        })
    }
}
