/*
 * Provides a base fragment that shows a list screen: a RecyclerView from the fragment's view is
 * bound to a delegation adapter built over this fragment's own LinkedList and delegate manager.
 * When the view is created, configureList applies the overridable configListView and configAdapter
 * hooks around attaching the adapter, and only then runs the base fragment's setup. Page results
 * come in through refreshData and moreData, which cast them to List<Any> before handing them on.
 */
package com.garravio.base.ui.base

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.garravio.base.R
import com.garravio.base.rx.defaultErrorAction
import com.garravio.base.ui.base.adapter.AbsDelegationAdapter
import com.garravio.base.ui.base.adapter.AdapterDelegatesManager
import io.reactivex.functions.Consumer
import java.util.LinkedList

abstract class ItemListFragment : BaseFragment(), ListViewData<Any>, PageListView, Load.Refresh, Load.More {
    override fun layoutResID(): Int = R.layout.list_layout
    abstract val presenter: BasePresenter<PageListView>
    val adm = AdapterDelegatesManager()
    override var haveNext: Boolean = false
    override var isMoreLoading: Boolean = false
    override val list: LinkedList<Any> = LinkedList()
    /**
     * The adapter receives this fragment's list and delegate manager when it is constructed.
     */
    override val adapter: AbsDelegationAdapter = AbsDelegationAdapter(list, adm)
    /**
     * Looked up from the fragment's current view on each read; reading it before the view
     * exists fails the cast on null.
     */
    override val listView: RecyclerView get() = view?.findViewById<View>(android.R.id.list) as RecyclerView
    /**
     * Like listView, this is looked up on each read by the id srl and fails the cast if the view
     * does not exist yet.
     */
    override val srl: SwipeRefreshLayout get() = view?.findViewById<View>(R.id.srl) as SwipeRefreshLayout
    override val errorAction: Consumer<Throwable> = defaultErrorAction
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The list is configured before super.onViewCreated runs, so the adapter is already
        // attached when the base fragment's own view setup happens.
        configureList(listView)
        super.onViewCreated(view, savedInstanceState)
        presenter
    }
    override fun dismissAllLoading() {
        // This calls PageListView's own dismissLoading, not an override further down this class
        // chain.
        super<PageListView>.dismissLoading()
    }
    override fun showLoading(info: CharSequence) {
        // The info text is dropped and PageListView's no-argument showLoading runs instead.
        super<PageListView>.showLoading()
    }
    override fun refreshData(list: List<*>) {
        // This cast is unchecked, so the elements are only treated as Any and are not checked
        // here.
        @Suppress("UNCHECKED_CAST")
        setDataAndRefresh(list as List<Any>)
    }
    override fun moreData(list: List<*>) {
        @Suppress("UNCHECKED_CAST")
        addData(list as List<Any>)
        // After appending, the whole adapter is notified rather than only the inserted range.
        notifyDataSetChanged()
    }
    // recycler view
    private fun configureList(recyclerView: RecyclerView) {
        // The list view is set up first, and configAdapter runs last, so overrides see an adapter
        // that is already attached.
        configListView(recyclerView)
        recyclerView.adapter = adapter
        configAdapter(adapter)
    }
    open fun configListView(recyclerView: RecyclerView) {
            recyclerView.run {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(activity)
                defaultItemDecoration()?.let {
                    recyclerView.addItemDecoration(it)
                }
            }
    }
    /**
     * Returning null skips adding a decoration; the default needs activity, and the !! throws when
     * the fragment has no activity.
     */
    open fun defaultItemDecoration(): RecyclerView.ItemDecoration? =
            DividerItemDecoration(activity!!, DividerItemDecoration.VERTICAL_LIST)
    open fun configAdapter(adapter: AbsDelegationAdapter) {
    }
}
