package com.garravio.base.ui.base

import android.support.v7.widget.RecyclerView
import com.garravio.base.ui.base.adapter.AbsDelegationAdapter

/**
 * A list screen's data: the rows and the adapter that shows them.
 */
interface ListViewData<T> {
    val list: MutableList<T>

    val listView: RecyclerView

    val adapter: AbsDelegationAdapter

    fun setDataAndRefresh(list: List<T>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    /** Appends without notifying; call [notifyDataSetChanged] after. */
    fun addData(list: List<T>) {
        this.list.addAll(list)
    }

    fun notifyDataSetChanged() {
        adapter.notifyDataSetChanged()
    }
}
