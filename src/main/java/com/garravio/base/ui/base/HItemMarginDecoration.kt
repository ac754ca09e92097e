package com.garravio.base.ui.base

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Horizontal twin of [ItemMarginDecoration]: [padding] before the first item and after every item.
 */
class HItemMarginDecoration(val padding: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val p = parent.getChildAdapterPosition(view)
        outRect.set(if (p == 0) padding else 0, 0, padding, 0)
    }
}
