package com.garravio.base.ui.base

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import com.garravio.base.R
import com.garravio.base.rx.defaultErrorAction
import io.reactivex.functions.Consumer

/**
 * Paged list of one row type with pull to refresh; its presenter is usually a
 * [SimpleListPresenter].
 */
abstract class SingleTypePageListFragment<T> : LoadMoreTypePageListFragment<T>(), PageListView {

    /**
     * The layout's SwipeRefreshLayout (R.id.srl); read only once the view exists.
     */
    override val srl: SwipeRefreshLayout by lazy {
        view?.findViewById<View>(R.id.srl) as SwipeRefreshLayout
    }

    override val errorAction: Consumer<Throwable> = defaultErrorAction

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        defaultItemDecoration()?.let { listView.addItemDecoration(it) }
    }

    @Suppress("UNCHECKED_CAST")
    open fun refreshData(list: List<*>) {
        setDataAndRefresh(list as List<T>)
    }

    fun remove(item: T) {
        if (list.remove(item)) notifyDataSetChanged()
    }

    /**
     * Starts a refresh through [refresh] with the spinner shown, unless one is already running.
     */
    fun sendRefreshEvent(refresh: () -> Unit) {
        srl.post {
            if (!srl.isRefreshing) {
                srl.isRefreshing = true
                refresh()
            }
        }
    }
}
