/*
 * Sets the spacing around each RecyclerView item. For grid layouts with more than one span, inner
 * edges get half the padding on each side, so neighbours together get the full padding, while
 * outer edges get the full padding. Top padding goes only on the first row and bottom padding only
 * on the items counted as the last row. Any other layout gets the full padding on all four sides.
 */
package com.garravio.base.ui.base

import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View

class ItemMarginDecoration(val padding: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager
        val viewSpanCount = viewSpanCount(layoutManager)
        if (viewSpanCount > 1) {
            // With padding 10, each side gets 5, so two neighbours add up to 10. Integer division
            // drops odd pixels: padding 9 gives 4 plus 4, which is 8.
            val halfPadding = padding / 2
            val itemCount = state.itemCount
            // This is the layout position, and the row and column checks below assume each item
            // fills one span in order.
            val p = parent.getChildLayoutPosition(view)
            outRect.set(halfPadding, 0, halfPadding, 0)
            if (isLeftLine(p, viewSpanCount))
                outRect.left = padding
            if (isRightLine(p, viewSpanCount))
                outRect.right = padding
            if (isTopLine(p, viewSpanCount))
                outRect.top = padding
            // With 7 items and 3 spans, positions 4 to 6 count as the bottom line.
            if (isBottomLine(p, itemCount, viewSpanCount))
                outRect.bottom = padding
        } else {
            outRect.set(padding, padding, padding, padding)
        }
    }
    private fun isLeftLine(itemPosition: Int, spanCount: Int) = itemPosition % spanCount == 0
    private fun isRightLine(itemPosition: Int, spanCount: Int) = itemPosition % spanCount == spanCount - 1
    private fun isBottomLine(itemPosition: Int, itemCount: Int, spanCount: Int): Boolean = itemCount - itemPosition <= spanCount
    private fun isTopLine(itemPosition: Int, spanCount: Int) = itemPosition < spanCount
    /**
     * Any other layout manager, or none at all, counts as one span and takes the uniform branch.
     */
    private fun viewSpanCount(layoutManager: RecyclerView.LayoutManager?): Int {
        return when (layoutManager) {
            is GridLayoutManager -> layoutManager.spanCount
            is StaggeredGridLayoutManager -> layoutManager.spanCount
            else -> 1
        }
    }
}
