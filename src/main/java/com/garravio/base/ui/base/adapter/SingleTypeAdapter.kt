package com.garravio.base.ui.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import kotlin.properties.Delegates

abstract class SingleTypeAdapter<T>(private val resource: Int) : AdapterDelegate<T>(){
    private var inflater: LayoutInflater? = null
    /**
     * Points to the holder being created or bound, and view() reads from it. Reading it before the
     * first onCreateViewHolder throws.
     */
    var bindViewHolder: AbsDelegationAdapter.ViewHolder by Delegates.notNull()

    override fun onCreateViewHolder(parent: ViewGroup): AbsDelegationAdapter.ViewHolder {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.context)
        }

        // A resource of 0 or less uses createItemView(), which must then return a non-null view.
        val view: View = if (resource > 0) {
            inflater!!.inflate(resource, parent, false)
        } else {
            createItemView()!!
        }

        bindViewHolder = AbsDelegationAdapter.ViewHolder(view)
        // Runs with bindViewHolder already pointing to the new holder, so view() works inside
        // initView().
        initView()
        return bindViewHolder
    }

    override fun onBindViewHolder(holder: AbsDelegationAdapter.ViewHolder, item: T, position: Int) {
        // Set before the update callbacks so their view() calls reach this holder, not the last
        // one created.
        bindViewHolder = holder
        updateView(item)
        updateViewByIndex(item, position)
        updateListener(item)
    }

    /**
     * When in the onCreateViewHolder() method we initialize some views
     * or other that you might want to do
     */
    protected open fun initView() {}

    /**
     * Implements this method to populate the data because each ViewHolder
     * is for a different piece of data, so there's no need for this method to do
     * judgment and remove resource.
     *
     * @param item Need to be bound to the data bean
     */
    protected open fun updateView(item: T) {}

    /**
     * Implements this method to populate the data because each ViewHolder
     * is for a different piece of data, so there's no need for this method to do
     * judgment and remove resource.
     *
     * @param item     Need to be bound to the data bean
     * @param position the index of data in the array
     */
    protected open fun updateViewByIndex(item: T, position: Int) {}

    /**
     * If you want to use the self create ItmeView you can implement this method, use
     * this method return the createItemView() must not be null, otherwise initialization resource
     *
     * @return item view for this delegate
     */
    protected open fun createItemView(): View? {
        return null
    }

    /**
     * registered onClick listener
     */
    protected open fun updateListener(item: T) {}

    /**
     * Get view
     *
     * @param viewId the id for view
     * @return view
     */
    fun <V : View> view(viewId: Int = View.NO_ID): V {
        // The default NO_ID is -1, the key the ViewHolder uses for the item root.
        return bindViewHolder.view(viewId)
    }
}
