/*
 * Base adapter for list-style views that reuses item views through a holder. When no recycled view
 * is given, getView asks the subclass's createVieHolder for a holder and stores it in the view's
 * tag. On reuse, getView reads the holder back from the tag. Either way it then calls
 * onBindViewHolder with the item at that position. The data list is the one passed to the
 * constructor and is read directly on each call.
 */
package com.garravio.base.ui.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

@Suppress("UNCHECKED_CAST")
abstract class YsBaseAdapter<D, K : YsBaseAdapter.BaseViewHolder>(context: Context, list: List<D>) :
        BaseAdapter() {

    var mContext: Context? = context

    var mDataList: List<D>? = list

    var mInflater: LayoutInflater? = LayoutInflater.from(context)

    /**
     * Throws a NullPointerException if mDataList has been set to null.
     */
    override fun getCount(): Int = mDataList!!.size

    override fun getItem(position: Int): D = mDataList!![position]

    /**
     * The item id is the position itself, so ids are only stable while the list order stays the
     * same.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewHolder: K
        val view: View
        if (convertView == null) {
            viewHolder = createVieHolder(mInflater!!, parent, position)
            view = viewHolder.view
            view.tag = viewHolder
        } else {
            view = convertView
            // The cast assumes every recycled view was built by this adapter and so carries a K in
            // its tag.
            viewHolder = convertView.tag as K
        }
        onBindViewHolder(viewHolder, mDataList!![position], position)
        return view
    }

    /**
     * override it to build the view as your convenience
     */
    abstract fun createVieHolder(inflater: LayoutInflater, parent: ViewGroup, position: Int): K

    /**
     * binds the item data to the given ViewHolder
     */
    abstract fun onBindViewHolder(viewHolder: K, data: D, position: Int)

    /**
     * the special ViewHolder
     */
    abstract class BaseViewHolder(var view: View)

    fun getContext(): Context = mContext!!
    fun getDataList(): List<D> = mDataList!!
}
