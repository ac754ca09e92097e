/*
 * Base list fragment that builds one RecyclerView adapter from item delegates and shows it in
 * load_more_list_layout. The adapter is created lazily over the fragment's own list on first use,
 * which happens in onViewCreated. Every registered delegate reports item clicks and long clicks
 * back to this fragment, whose default handlers do nothing. Subclasses supply the delegates and
 * may override the list and adapter setup hooks.
 */
package com.garravio.base.ui.base

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.garravio.base.R
import com.garravio.base.ui.base.adapter.AbsDelegationAdapter
import com.garravio.base.ui.base.adapter.AdapterDelegate
import com.garravio.base.ui.base.adapter.AdapterDelegatesManager

abstract class LoadMoreTypeListFragment<T> : BaseFragment(),
    ListViewData<T>,
    EmptyListView,
    OnItemClickListener<T>,
    OnItemLongClickListener<T> {
    override val list: ArrayList<T> by lazy(LazyThreadSafetyMode.NONE) { ArrayList<T>() }
    /**
     * Read from the current view, so a recreated view gets its own list; a null view makes the
     * cast throw.
     */
    override val listView: RecyclerView get() = view?.findViewById<View>(android.R.id.list) as RecyclerView
    override val emptyView: View get() = view?.findViewById<View>(android.R.id.empty) as View
    /**
     * Built once per fragment instance, so a recreated view is given this same adapter object.
     */
    override val adapter: AbsDelegationAdapter by lazy(LazyThreadSafetyMode.NONE) { createAdapter() }

    /**
     * A non-null result becomes the only delegate; returning null makes createAdapter use
     * createAdapterDelegate2 instead.
     */
    abstract fun createAdapterDelegate(): AdapterDelegate<T>?

    open fun createAdapterDelegate2(): Array<AdapterDelegate<T>> {
        return arrayOf()
    }

    /**
     * Runs after the adapter is attached to the RecyclerView.
     */
    open fun configAdapter(adapter: AbsDelegationAdapter) {}

    override fun layoutResID(): Int = R.layout.load_more_list_layout

    /**
     * configureList runs before super.onViewCreated, so the list has its layout manager and
     * adapter by then.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        configureList(listView)
        super.onViewCreated(view, savedInstanceState)
    }

    private fun createAdapter(): AbsDelegationAdapter {
        val manager = AdapterDelegatesManager()
        val ad = createAdapterDelegate()
        if (ad == null) {
            val ads = createAdapterDelegate2()
            for (ad in ads) {
                settingAdapterDelegate(ad)
                manager.addDelegate(ad)
            }
        } else {
            settingAdapterDelegate(ad)
            manager.addDelegate(ad)
        }
        return AbsDelegationAdapter(list, manager)
    }

    /**
     * Each registered delegate gets this fragment as both click and long-click listener.
     */
    private fun settingAdapterDelegate(ad: AdapterDelegate<T>) {
        ad.setOnItemClickListener(this)
        ad.setOnItemLongClickListener(this)
    }

    /**
     * The layout manager is set before the adapter, and configAdapter sees the adapter already
     * attached.
     */
    private fun configureList(recyclerView: RecyclerView) {
        configListView(recyclerView)
        recyclerView.adapter = adapter
        configAdapter(adapter)
    }

    open fun configListView(recyclerView: RecyclerView) {
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(activity)
    }

    open fun defaultItemDecoration(): RecyclerView.ItemDecoration?  {
        return DividerItemDecoration(activity!!,
            DividerItemDecoration.VERTICAL_LIST)
    }

    override fun onItemClick(position: Int, item: T) {
    }

    /**
     * The default returns false, reporting the long click as unhandled.
     */
    override fun onItemLongClick(position: Int, item: T): Boolean {
        return false
    }
}
