/*
 * Fills the warning dialog builder with a title and a positive button whose listener completes the
 * pending jump.
 */
package com.kw.ddys.ui

import android.support.v7.app.AlertDialog

internal class WarnDialogBuilderAction(val handler: HandleClickAction) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.apply {
            setTitle("免责申明")
            setPositiveButton("知道了",WarnConfirmListener(this@WarnDialogBuilderAction,builder))
        }
    }

}
