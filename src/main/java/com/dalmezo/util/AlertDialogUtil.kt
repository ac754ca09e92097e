/*
 * Static helpers that build support-library AlertDialogs for confirmations, warnings, tips and
 * item lists, and also start the spinner dialog. Each builder method sets its defaults first and
 * then runs the optional init block, so init can replace any button or setting before show()
 * builds and displays the dialog. Every method returns the dialog that is already showing.
 */
package com.dalmezo.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.KeyEvent
import android.view.View
import com.dalmezo.ui.widgets.YsProgressDialog

class AlertDialogUtil private constructor() {
    companion object {

        /**
         * The negative button cancels the dialog, which triggers any cancel listener that init
         * adds. The positive click goes to onPositiveClickListener, and the dialog then closes in
         * the normal way.
         */
        fun show(context: Context, message: CharSequence, onPositiveClickListener: (DialogInterface, Int) -> Unit
                 , init: (AlertDialog.Builder.() -> Unit)? = null): Dialog {

            val builder = AlertDialog.Builder(context)
            builder.setMessage(message)
            builder.setNegativeButton(android.R.string.cancel) { dialog, which -> dialog.cancel() }
            builder.setPositiveButton(android.R.string.ok) { dialog, which -> onPositiveClickListener(dialog, which) }
            if (init != null) {
                builder.init()
            }
            return builder.show()
        }

        /**
         * This works like the overload above, but the caller supplies the text of both buttons.
         */
        fun show(context: Context, message: CharSequence, cancel: CharSequence, ok: CharSequence, onPositiveClickListener: (DialogInterface, Int) -> Unit
                 , init: (AlertDialog.Builder.() -> Unit)? = null): Dialog {

            val builder = AlertDialog.Builder(context)
            builder.setMessage(message)
            builder.setNegativeButton(cancel) { dialog, which -> dialog.cancel() }
            builder.setPositiveButton(ok) { dialog, which -> onPositiveClickListener(dialog, which) }
            if (init != null) {
                builder.init()
            }
            return builder.show()
        }


        /**
         * This dialog has no buttons by default and the back key cannot close it. Whether it can
         * be dismissed depends entirely on what init adds.
         */
        fun showWarn(context: Context, message: CharSequence, init: (AlertDialog.Builder.() -> Unit)? = null): Dialog {
            val builder = AlertDialog.Builder(context)
            builder.setCancelable(false)
            builder.setMessage(message)
            if (init != null) {
                builder.init()
            }
            return builder.show()
        }

        /**
         * The dialog cannot be cancelled, so the single OK button is its normal way out. The
         * button passes its click to the listener.
         */
        fun showWarn(context: Context, message: CharSequence, onPositiveClickListener: (DialogInterface, Int) -> Unit, init: (AlertDialog.Builder.() -> Unit)? = null): Dialog {
            val builder = AlertDialog.Builder(context)
            builder.setCancelable(false)
            builder.setMessage(message)
            builder.setPositiveButton(android.R.string.ok, { dialog, which -> onPositiveClickListener(dialog, which) })
            if (init != null) {
                builder.init()
            }
            return builder.show()
        }

        /**
         * The message is the view's tag as a string, so the tag must be non-null or toString()
         * throws. OK only dismisses the dialog.
         */
        fun showTagWarn(activity: Activity, v: View): Dialog {
            val builder = AlertDialog.Builder(activity)
            builder.setCancelable(false)
            builder.setMessage(v.tag.toString())
            builder.setPositiveButton(android.R.string.ok, { dialog, which -> })
            return builder.show()
        }

        fun showTipWarn(context: Context, message: CharSequence): Dialog {
            val builder = AlertDialog.Builder(context)
            builder.setCancelable(false)
            builder.setMessage(message)
            // A null listener still dismisses the dialog when OK is clicked.
            builder.setPositiveButton(android.R.string.ok, null)
            return builder.show()
        }

        fun showItemListDialog(context: Context, lists: Array<CharSequence>, onPositiveClickListener: (DialogInterface, Int) -> Unit, init: (AlertDialog.Builder.() -> Unit)? = null): Dialog {
            val builder = AlertDialog.Builder(context)

            // Here which is the index of the tapped entry in lists, for example 0 for the first
            // entry. Item dialogs close after a tap.
            builder.setItems(lists) { dialog, which -> onPositiveClickListener(dialog, which) }
            if (init != null) {
                builder.init()
            }
            return builder.show()
        }

        /**
         * 展示进度条 Dialog
         *
         * @return 加载进度 Dialog
         */
        fun showProgressDialog(context: Context, message: CharSequence): android.app.AlertDialog {
            val progress = YsProgressDialog.show(context, R.style.YsDialog)
            // Passing null means cancelling the dialog sends no message.
            progress.setCancelMessage(null)
            // The dialog is not cancellable, but this listener cancels it when Back is pressed and
            // returns true so the key is consumed. Any other key returns false and is handled in
            // the usual way.
            progress.setOnKeyListener { dialog, keyCode, event ->
                if (KeyEvent.KEYCODE_BACK != keyCode) {
                    return@setOnKeyListener false
                }
                dialog.cancel()
                true
            }

            return progress
        }
    }
}
