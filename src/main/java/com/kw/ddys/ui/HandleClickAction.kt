/*
 * Puts a warning in front of a menu tab jump: until the LeZhiIsClick preference is set, a dialog
 * is shown instead, and the dialog's confirm button sets the flag and then does the jump.
 */
package com.kw.ddys.ui

import com.dalmezo.util.AlertDialogUtil
import com.dalmezo.util.PreferenceUtil
import com.kw.ddys.R
import com.kw.ddys.data.dto.YuesaoHomeResponse
import com.kw.ddys.ui.IndexFragmentV2.HeaderAdapter
import com.kw.ddys.utils.JumpUtil
import org.jetbrains.anko.support.v4.ctx

internal class HandleClickAction(private val adapter: HeaderAdapter, val item: YuesaoHomeResponse.TabItem) : () -> Unit {
    override fun invoke() {
        if (!PreferenceUtil.getBoolean("LeZhiIsClick")) {
            val ctx = adapter.fragment.ctx
            val message = ctx.getString(R.string.lezhi_tip)
            // Passing this action lets the dialog reach the item later.
            AlertDialogUtil.showWarn(ctx, message, WarnDialogBuilderAction(this))
        } else {
            JumpUtil.jumpLeZhi(adapter.fragment.ctx, item)
        }
    }
}
