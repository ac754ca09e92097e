/*
 * Long-click callback given position and item, returning a Boolean.
 */
package com.garravio.base.ui.base

interface OnItemLongClickListener<in T> {
    fun onItemLongClick(position: Int, item: T): Boolean
}
