/*
 * Shows an indeterminate spinner in a dialog that back presses and outside touches do not dismiss.
 * In onCreate the usual ProgressDialog content is replaced with a 100dp box that holds a centred
 * 60dp progress bar, and the window is set to wrap that box. The companion show builds the dialog
 * with a given theme and shows it at once.
 */
package com.dalmezo.ui.widgets

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.progressBar

class YsProgressDialog : ProgressDialog {
    constructor(context: Context) : super(context)
    constructor(context: Context, theme: Int) : super(context, theme)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both flags are set inside onCreate, so any cancel settings a caller applies before
        // show() are overridden here.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        context.linearLayout {
            lparams(dip(100), dip(100)).gravity = Gravity.CENTER_HORIZONTAL
            gravity = Gravity.CENTER
            progressBar().lparams(dip(60), dip(60))
        }.apply {
            (layoutParams as? RelativeLayout.LayoutParams)?.addRule(RelativeLayout.CENTER_IN_PARENT)
            // The content view must be set before the window attributes are changed, so that the
            // wrap-content sizes apply to this view and not to the stock progress layout.
            this@YsProgressDialog.setContentView(this)
            this@YsProgressDialog.window!!.attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
            this@YsProgressDialog.window!!.attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    companion object {
        /**
         * The return type is AlertDialog, which ProgressDialog extends. This lets callers keep the
         * result without referring to this subclass.
         */
        fun show(context: Context, theme: Int): AlertDialog {
            val dialog = YsProgressDialog(context, theme)
            if (!dialog.isShowing) {
                dialog.show()
            }
            return dialog
        }
    }
}
