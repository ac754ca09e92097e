package com.garravio.base.ui.base

import android.support.v7.widget.RecyclerView

/**
 * Adapter observer for lists that size themselves to their rows: every kind of data change comes
 * to [onChanged], where the subclass adjusts the height.
 */
open class AdjustHeightByDataObserver : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {}

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = onChanged()

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = onChanged()

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = onChanged()

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = onChanged()
}
