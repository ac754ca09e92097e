/*
 * Adds load-more paging state to the delegate list fragment, and moreData appends a further page
 * to the list and refreshes it.
 */
package com.garravio.base.ui.base

import android.os.Bundle
import android.view.View

abstract class LoadMoreTypePageListFragment<T> : LoadMoreTypeListFragment<T>(),
        NoRefreshListView,
        Load.More {

    override var haveNext: Boolean = false

    override var isMoreLoading: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reading presenter here evaluates it once the list and adapter exist.
        presenter
    }

    @Suppress("UNCHECKED_CAST")
    open fun moreData(list: List<*>) {
        addData(list as List<T>)
        notifyDataSetChanged()
    }

    abstract val presenter: BasePresenter<NoRefreshListView>

}
