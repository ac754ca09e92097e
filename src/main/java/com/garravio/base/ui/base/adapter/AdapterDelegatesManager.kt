/*
 * Maps items to delegates by the order they were added. getItemViewType returns a list index as
 * the view type, and the create and bind calls use that number to index back into the same list,
 * so delegates must not be added or reordered once rows exist.
 */
package com.garravio.base.ui.base.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

/**
 * Holds the delegates of an adapter; an item's view type is the index of the first delegate that
 * takes it.
 */
class AdapterDelegatesManager {
    private val delegates = ArrayList<AdapterDelegate<*>>()

    fun addDelegate(delegate: AdapterDelegate<*>): AdapterDelegatesManager {
        delegates.add(delegate)
        return this
    }

    fun getItemViewType(item: Any): Int {
        // When two delegates accept an item, the one added first wins; for example, with [A, B]
        // both taking a String, the type is 0.
        val index = delegates.indexOfFirst { it.isForViewType(item) }
        if (index < 0) throw IllegalArgumentException("No AdapterDelegate for item $item")
        return index
    }

    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            delegates[viewType].onCreateViewHolder(parent)

    @Suppress("UNCHECKED_CAST")
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any?, position: Int) {
        (delegates[holder.itemViewType] as AdapterDelegate<Any?>)
                .bind(holder as AbsDelegationAdapter.ViewHolder, item, position)
    }
}
