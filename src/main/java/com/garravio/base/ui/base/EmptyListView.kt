/*
 * Switches between a RecyclerView and an empty placeholder. Pull-to-refresh is enabled only while
 * data shows.
 */
package com.garravio.base.ui.base

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.dalmezo.util.hide
import com.dalmezo.util.invisible
import com.dalmezo.util.show

/**
 * 空白页
 */
interface EmptyListView {

    /**
     * Only a SwipeRefreshLayout that is this view's grandparent gets toggled. Any other nesting
     * skips the enable change.
     */
    val listView: RecyclerView

    val emptyView: View

    /**
     * 显示 数据列表视图
     */
    fun showDataView() {
        ((listView.parent as? ViewGroup)?.parent as? SwipeRefreshLayout)?.isEnabled = true
        listView.show()
        emptyView.hide()
    }

    /**
     * 显示 空白页
     */
    fun showEmptyView() {
        ((listView.parent as? ViewGroup)?.parent as? SwipeRefreshLayout)?.isEnabled = false
        listView.invisible()
        emptyView.show()
    }
}
