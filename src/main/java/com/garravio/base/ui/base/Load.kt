package com.garravio.base.ui.base

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager

/**
 * Contracts of the list views: pull to refresh and load more.
 */
object Load {

    interface Refresh {
        val srl: SwipeRefreshLayout

        fun initRefresh(l: SwipeRefreshLayout.OnRefreshListener) {
            srl.setOnRefreshListener(l)
        }

        fun onRefreshFinish() {
            srl.isRefreshing = false
        }
    }

    interface More {
        var haveNext: Boolean

        var isMoreLoading: Boolean

        val listView: RecyclerView

        /**
         * Calls [onMore] once the list is scrolled to its last two rows while a next page exists and
         * none is loading; the presenter clears isMoreLoading when the page arrives.
         */
        fun initMore(onMore: () -> Unit) {
            listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (dy <= 0 || !haveNext || isMoreLoading) return
                    val lm = recyclerView.layoutManager ?: return
                    val last = when (lm) {
                        is LinearLayoutManager -> lm.findLastVisibleItemPosition()
                        is StaggeredGridLayoutManager -> lm.findLastVisibleItemPositions(null).maxOrNull() ?: 0
                        else -> return
                    }
                    if (last >= lm.itemCount - 2) {
                        isMoreLoading = true
                        onMore()
                    }
                }
            })
        }
    }
}
