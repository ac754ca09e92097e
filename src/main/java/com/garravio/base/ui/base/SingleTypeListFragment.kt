package com.garravio.base.ui.base

import android.os.Bundle
import android.view.View

/**
 * List of one row type without paging; the rows are set by the fragment itself.
 */
abstract class SingleTypeListFragment<T> : LoadMoreTypeListFragment<T>() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        defaultItemDecoration()?.let { listView.addItemDecoration(it) }
    }

    fun setData(list: List<T>) {
        setDataAndRefresh(list)
    }

    fun inserted(index: Int, item: T) {
        list.add(index, item)
        adapter.notifyItemInserted(index + if (adapter.haveHeaderView()) 1 else 0)
    }

    fun remove(item: T) {
        if (list.remove(item)) notifyDataSetChanged()
    }
}
