/*
 * Click callback given the item's position and the item.
 */
package com.garravio.base.ui.base

interface OnItemClickListener<in T> {
    fun onItemClick(position: Int, item: T)
}
