/*
 * Adapts a list for RecyclerView, with an optional single header at position 0 and an optional
 * footer at the last position. All other positions go to AdapterDelegatesManager for view types,
 * holder creation and binding, shifted down by one when a header exists. Header and footer use
 * reserved view types. Under a GridLayoutManager they span the full row through a span lookup,
 * which is installed when the adapter is attached and again when either view is added. ViewHolder
 * caches views by id so binding code can look them up without searching.
 */
package com.garravio.base.ui.base.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup

/**
 * 多条目适配器
 *
 */
open class AbsDelegationAdapter(private val list: List<*>,
                           private val adm: AdapterDelegatesManager) : RecyclerView.Adapter<AbsDelegationAdapter.ViewHolder>() {

    /**
     * Delegate view types must not use these values, because onCreateViewHolder checks them before
     * it asks the delegates.
     */
    private val TYPE_HEADER = 4097
    private val TYPE_FOOTER = 4098

    private var VIEW_HEADER: View? = null
    private var VIEW_FOOTER: View? = null

    /**
     * The !! holds because these types are only returned while the matching view is set; delegate
     * holders must be AbsDelegationAdapter.ViewHolder, or the cast fails.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            when (viewType) {
                TYPE_HEADER -> ViewHolder(VIEW_HEADER!!)
                TYPE_FOOTER -> ViewHolder(VIEW_FOOTER!!)
                else -> adm.onCreateViewHolder(parent, viewType) as ViewHolder
            }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (!isFooterView(position) && !isHeaderView(position)) {
            // Shifts the position down by one when a header is present. The shifted data
            // position is passed on.
            val dataPosition = position - if (haveHeaderView()) 1 else 0 // 排除上面的 Header
            // With a header, adapter position 3 binds list[2] with index 2.
            adm.onBindViewHolder(
                    holder,
                    list[dataPosition], dataPosition
            )
        }
    }

    /**
     * For example, 5 items with both a header and a footer give 7.
     */
    override fun getItemCount() = if (!haveHeaderView()) {
        if (!haveFooterView()) list.size else list.size + 1
    } else {
        if (!haveFooterView()) list.size + 1 else list.size + 2
    }


    override fun getItemViewType(position: Int) = when {
        isHeaderView(position) -> TYPE_HEADER
        isFooterView(position) -> TYPE_FOOTER
        else -> adm.getItemViewType(list[position - if (haveHeaderView()) 1 else 0]!!)
    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        try {
            if (mRecyclerView != recyclerView) {
                mRecyclerView = recyclerView
            }
            // Installs the span lookup in case a header or footer was added before attachment.
            ifGridLayoutManager()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val views = SparseArray<View>()

        @Suppress("UNCHECKED_CAST")
        fun <V : View> view(viewId: Int): V {
            return views[viewId] as V
        }

        init {
            // Key -1 always maps to the item root, which rootView() reads.
            views.put(-1, itemView)
            if (itemView is ViewGroup) {
                if (itemView.id != View.NO_ID) {
                    views.put(itemView.id, itemView)
                }
                loadView(itemView)
            } else {
                val id = itemView.id
                if (id != View.NO_ID && views.indexOfKey(id) < 0) {
                    views.put(id, itemView)
                }
            }
        }

        /**
         * Walks depth first, and the first view found for an id wins, so a later duplicate id is
         * ignored.
         */
        private fun loadView(viewGroup: ViewGroup) {
            val index = viewGroup.childCount - 1
            if (index >= 0)
                for (i in 0..index) {
                    val view = viewGroup.getChildAt(i)
                    val id = view.id
                    if (id != View.NO_ID && views.indexOfKey(id) < 0) {
                        views.put(id, view)
                    }
                    if (view is ViewGroup) {
                        loadView(view)
                    }
                }
        }
    }


    private var mRecyclerView: RecyclerView? = null

    /**
     * Only the first header is kept; later calls do nothing.
     */
    fun addHeaderView(headerView: View) {
        if (!haveHeaderView()) {
            headerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            VIEW_HEADER = headerView
            ifGridLayoutManager()
            notifyItemInserted(0)
        }
    }

    fun addFooterView(footerView: View) {
        if (!haveFooterView()) {
            footerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            VIEW_FOOTER = footerView
            ifGridLayoutManager()
            // VIEW_FOOTER is already set at this point, so itemCount counts the footer; with 5
            // items and no header, it is inserted at 5.
            notifyItemInserted(itemCount - 1)
        }
    }

    /**
     * Replaces any existing lookup on the grid: the header and footer take spanCount spans, and
     * every other item takes 1.
     */
    private fun ifGridLayoutManager() {
        if (mRecyclerView == null) return
        val layoutManager = mRecyclerView!!.layoutManager
        if (layoutManager is GridLayoutManager)
            layoutManager
                    .spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int) =
                        if (isFooterView(position) || isHeaderView(position))
                            layoutManager.spanCount
                        else
                            1
            }
    }

    fun haveHeaderView() = VIEW_HEADER != null
    fun haveFooterView() = VIEW_FOOTER != null
    /**
     * Depends on itemCount, so it tracks list size changes.
     */
    private fun isFooterView(position: Int) = haveFooterView() && position == itemCount - 1
    private fun isHeaderView(position: Int) = haveHeaderView() && position == 0
}
