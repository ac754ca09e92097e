/*
 * Confirm handler for the warning dialog: it records that the warning was accepted, so later
 * clicks skip the dialog, then jumps using the original click's item.
 */
package com.kw.ddys.ui

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import com.dalmezo.util.PreferenceUtil
import com.kw.ddys.utils.JumpUtil

internal class WarnConfirmListener(private val action: WarnDialogBuilderAction, private val builder: AlertDialog.Builder) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        PreferenceUtil.setBoolean("LeZhiIsClick", true)
        JumpUtil.jumpLeZhi(builder.context, action.handler.item)
    }

}
