/*
 * Shows a paged list of YueSao search results and keeps the last three opened results as a search
 * history in preferences. That history is drawn as clickable entries in a grid. Typing in the name
 * field calls the presenter's search, and the presenter pushes results back through refreshData
 * and moreData. The presenter is a separate fragment, found or added by tag, that receives this
 * fragment's arguments.
 */
package com.kw.ddys.ui.pub

import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayout
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.dalmezo.util.JsonUtil
import com.dalmezo.util.PreferenceUtil
import com.dalmezo.util.Utils
import com.dalmezo.util.addTo
import com.dalmezo.util.show
import com.garravio.base.ui.base.SingleTypePageListFragment
import com.kw.ddys.R
import com.kw.ddys.data.dto.YueSaoListResponse
import com.kw.ddys.ui.yuesao.YueSaoListFragment
import com.kw.ddys.utils.JumpUtil

import org.jetbrains.anko.include
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.withArguments
import org.jetbrains.anko.textChangedListener

import timber.log.Timber

class SearchFragment : SingleTypePageListFragment<YueSaoListResponse.YueSao>() {

    override fun layoutResID() = R.layout.fragment_search
    /**
     * Looks up an existing presenter by its class-name tag so a recreated view reuses it; a new
     * one is added with container id 0, so it gets no view slot.
     */
    override val presenter: SearchPresenter by lazy {
        val tag = SearchPresenter::class.java.canonicalName
        var f = fm.findFragmentByTag(tag) as SearchPresenter?
        if (f == null || f.isDetached) {
            f = Fragment.instantiate(context, tag) as SearchPresenter
            f.arguments = arguments
            fm.beginTransaction().add(0, f, tag).commitAllowingStateLoss()
        }
        f
    }

    private val cacheKey = "SearchHistory"

    override fun createAdapterDelegate() = YueSaoListFragment.Adapter(R.layout.yuesao_item_layout, 1)

    override fun onItemClick(position: Int, item: YueSaoListResponse.YueSao) {
        JumpUtil.startYueSaoDetailsFinish(this, item.nickname, item.id)
        var list: MutableList<String>? = null
        try {
            // If reading or parsing the stored history throws, the error is logged and the list
            // falls back to empty.
            list = JsonUtil.json2List(PreferenceUtil.getString(cacheKey), String::class.java).toMutableList()
        } catch (e: Exception) {
            Timber.e(e, "")
        }
        if (list == null) list = ArrayList()
        // History entries are stored as "<nickname>TAT<id>", newest first, at most three kept
        val tar = "${item.nickname}TAT${item.id}"
        // Dropping the matching entry first moves a re-opened result to the front. For example,
        // opening A with [B, A, C] gives [A, B, C].
        list.removeAll { it == tar }
        list.add(0, tar)
        // Only one entry is added per call, so the size can reach at most four. For example,
        // opening D with [A, B, C] gives [D, A, B, C], which is trimmed to [D, A, B].
        if (list.size == 4) {
            list.removeAt(3)
        }
        PreferenceUtil.setList(cacheKey, list)
    }

    override fun initView(view: View) {
        // The empty view slot is filled with SearchEmptyListFragment, which is given origin 3.
        fm.beginTransaction().replace(android.R.id.empty, SearchEmptyListFragment().withArguments("origin" to 3)).commitAllowingStateLoss()
        var list: MutableList<String>? = null
        try {
            list = JsonUtil.json2List(PreferenceUtil.getString(cacheKey), String::class.java).toMutableList()
        } catch (e: Exception) {
            Timber.e(e, "")
        }
        if (list == null) list = ArrayList()
        if (list.isNotEmpty()) {
            for (i in list) {
                val item = ctx.include<TextView>(R.layout.search_item_layout) {
                    // The visible label is the part before the first "TAT" separator.
                    text = i.split("TAT")[0]
                    onClick {
                        try {
                            // A missing id part or a non-numeric id throws here; the error is
                            // logged and no jump happens.
                            JumpUtil.startYueSaoDetailsFinish(this@SearchFragment, i.split("TAT")[0], i.split("TAT")[1].toLong())
                        } catch (e: Exception) {
                            Timber.e(e, "")
                        }
                    }
                }
                item.addTo(this.view!!.findViewById<GridLayout>(R.id.gl))
            }
            // The history grid is only shown when at least one entry exists.
            this.view!!.findViewById<GridLayout>(R.id.gl).show()
        }

        val etName = this.view!!.findViewById<EditText>(R.id.etName)
        etName.textChangedListener {
            afterTextChanged {
                // Every text change, including clearing the field, starts a new search.
                presenter.search(it.toString())
            }
        }
    }

    override fun onPause() {
        super.onPause()
        Utils.hideInputMethod(activity)
    }
}
