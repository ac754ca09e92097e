/*
 * Shows a paged list of YueSao search results and keeps a short history of tapped results. Each
 * edit of etName starts a new search through the presenter. The history is a JSON string list kept
 * in preferences under cacheKey. onItemClick writes that history and initView reads it back into
 * gl as clickable TextViews, so a result tapped here shows up as a chip the next time the screen
 * opens. SearchEmptyListFragment, placed in android.R.id.empty, supplies the empty state.
 */
package com.kw.ddys.ui.pub

import android.view.View
import android.widget.TextView

import com.dalmezo.util.JsonUtil
import com.dalmezo.util.PreferenceUtil
import com.dalmezo.util.Utils
import com.dalmezo.util.addTo
import com.dalmezo.util.show
import com.garravio.base.ui.base.SingleTypePageListFragment
import com.kw.ddys.R
import com.kw.ddys.data.dto.YueSaoListResponse.YueSao
import com.kw.ddys.ui.yuesao.YuYingListFragment
import com.kw.ddys.utils.JumpUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_search.*

import org.jetbrains.anko.include
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.withArguments
import org.jetbrains.anko.textChangedListener

import timber.log.Timber

class SearchYuYingFragment : SingleTypePageListFragment<YueSao>() {

    override val presenter by viewPresenter<SearchYuYingPresenter>()

    private val cacheKey = "SearchYuYingHistory"

    override fun createAdapterDelegate(): YuYingListFragment.Adapter {
        return YuYingListFragment.Adapter()
    }

    override fun onItemClick(position: Int, item: YueSao) {
        JumpUtil.startYuYingDetailsFinish(this, item.nickname, item.id.toLong())
        var cached: MutableList<String>? = null
        val json = PreferenceUtil.getString(cacheKey)
        try {
            // Stored JSON that cannot be parsed is logged and replaced by a fresh list, so one bad
            // value never blocks opening details.
            cached = JsonUtil.json2List(json, String::class.java).toMutableList()
        } catch (e: Exception) {
            Timber.e(e, "")
        }
        val list = cached ?: ArrayList()
        // History entries are stored as "<nickname>TAT<id>", newest first, at most 3
        val name = "${item.nickname}TAT${item.id}"
        // Removing an earlier copy first moves a repeated tap to the front instead of storing it
        // twice.
        list.removeAll { it == name }
        list.add(0, name)
        // One entry is added per call, so the list can reach at most 4 here. For example, with
        // [a,b,c], tapping d gives [d,a,b,c], which is trimmed to [d,a,b].
        if (list.size == 4) {
            list.removeAt(3)
        }
        PreferenceUtil.setList(cacheKey, list)
    }

    override fun layoutResID(): Int {
        return R.layout.fragment_search
    }

    override fun initView(view: View) {
        // commitAllowingStateLoss does not throw if the fragment's state has already been saved.
        fm
            .beginTransaction()
            .replace(android.R.id.empty, SearchEmptyListFragment().withArguments("origin" to 3, "role" to 2))
            .commitAllowingStateLoss()
        etName.hint = "输入育婴师名称搜索育婴师"
        var cached: MutableList<String>? = null
        val json = PreferenceUtil.getString(cacheKey)
        try {
            cached = JsonUtil.json2List(json, String::class.java).toMutableList()
        } catch (e: Exception) {
            Timber.e(e, "")
        }
        val list = cached ?: ArrayList()
        if (list.isNotEmpty()) {
            list.forEach {
                ctx.include<TextView>(R.layout.search_item_layout) {
                    // cbs[0] is the nickname shown on the chip and cbs[1] is the id used on click.
                    val cbs = it.split("TAT")
                    text = cbs[0]
                    onClick {
                        try {
                            // An entry whose id part is missing or is not a number throws here.
                            // The error is caught and logged, so the tap does nothing.
                            JumpUtil.startYuYingDetailsFinish(this@SearchYuYingFragment, cbs[0], cbs[1].toLong())
                        } catch (e: Exception) {
                            Timber.e(e, "")
                        }
                    }
                }.addTo(gl)
            }
            gl.show()
        }
        etName.textChangedListener {
            afterTextChanged {
                // This runs on every text change, including when the field is cleared, so each
                // keystroke restarts the search from page one.
                presenter.search("$it")
            }
        }
    }

    override fun onPause() {
        super.onPause()
        Utils.hideInputMethod(this.activity)
    }
}
