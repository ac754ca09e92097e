package com.garravio.base.ui.base

import android.content.Context
import android.support.v7.widget.DividerItemDecoration as SupportDivider

/**
 * The theme's list divider between rows; [orientation] is [VERTICAL_LIST] or [HORIZONTAL_LIST].
 */
class DividerItemDecoration(ctx: Context, orientation: Int) : SupportDivider(ctx, orientation) {
    companion object {
        const val HORIZONTAL_LIST = SupportDivider.HORIZONTAL
        const val VERTICAL_LIST = SupportDivider.VERTICAL
    }
}
