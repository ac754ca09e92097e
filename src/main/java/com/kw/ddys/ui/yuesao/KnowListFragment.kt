/*
 * Shows article categories as tabs over a ViewPager, one KnowItemFragment page per category, plus
 * a floating contact button. KnowListPresenter fills the tabs by calling updateTab after a
 * successful fetch or loadCacheTab after a failed one. Both paths replace the shared lists that
 * the pager adapter reads. Bus events toggle the button or trigger a refetch, and lifecycle
 * callbacks play, pause and release its animation.
 */
package com.kw.ddys.ui.yuesao

import android.support.v4.app.FragmentStatePagerAdapter
import android.util.Log
import android.view.View
import com.dalmezo.util.JsonUtil
import com.dalmezo.util.PreferenceUtil
import com.dalmezo.util.hide
import com.dalmezo.util.show
import com.garravio.base.rx.FloatEvent
import com.garravio.base.rx.KnowListEvent
import com.garravio.base.rx.bus
import com.garravio.base.ui.base.BaseFragment
import com.kw.ddys.R
import com.kw.ddys.data.dto.ArticleCategoryResponse
import com.kw.ddys.data.dto.KefuContactListResponse
import com.kw.ddys.ui.pub.KeFuDialog
import com.kw.ddys.utils.AnimationHelper
import kotlinx.android.synthetic.main.fragment_know_list.*
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import timber.log.Timber

class KnowListFragment: BaseFragment(), KnowView {

    /**
     * Backing list for the pager adapter; updateTab clears and refills it before attaching a new
     * adapter, so page count, titles and ids stay in step.
     */
    private val lists = mutableListOf<ArticleCategoryResponse.Item>()
    internal val presenter by lazyPresenter<KnowListPresenter>()
    private val animateTool = AnimationHelper()

    override fun initView(view: View) {
        super.initView(view)

        tabLayout.setupWithViewPager(vp)

        // Reading the lazy property creates the presenter now rather than on its first use inside
        // a callback.
        presenter

        // Show the floating contact button only when cached contacts exist
        val itemList =
            PreferenceUtil.getString("KefuContactListResponse")
                .let {
                    // Malformed cached JSON is logged and treated like an empty cache, so the
                    // button is hidden instead of the view failing.
                    try {
                        JsonUtil.json2List(it, KefuContactListResponse.Item::class.java)
                    } catch (e: Exception) {
                        Timber.e(e, "")
                        null
                    }
                } ?: arrayListOf()
        if (itemList != null && itemList!!.size > 0) {
            iv_float.show()
        } else {
            iv_float.hide()
        }
    }

    override fun onResume() {
        super.onResume()
        // Fragment hide and show switches do not pass through onResume, so onHiddenChanged
        // restarts and pauses the animation for those.
        animateTool.play(iv_float)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) animateTool.pause()
        else animateTool.play(iv_float)
    }

    override fun onDestroy() {
        super.onDestroy()
        animateTool.destroy()
    }

    override fun updateTab(data: List<ArticleCategoryResponse.Item>) {
        lists.clear()
        lists.addAll(data)
        // A fresh adapter is set on every update so the pager rebuilds its pages from the refilled
        // list.
        vp.adapter = Adapter()

        arguments?.apply {
            // With jumpType 1 the pager preselects the category whose id is 12; an exception while
            // locating it falls back to the first tab.
            if (getInt("jumpType") == 1) {
                vp.currentItem = try {
                    lists.indexOf(lists.find { it.id == 12L })
                } catch (e: Exception) {
                    Timber.e(e,"")
                    0
                }
            }
        }
    }


    /**
     * Reads the list the presenter stored under the same key; an unreadable cache produces an
     * empty tab set.
     */
    override fun loadCacheTab() {
        updateTab(
                PreferenceUtil.getString("ArticleCategoryResponse")
                        .let {
                            try {
                                JsonUtil.json2List(it, ArticleCategoryResponse.Item::class.java)
                            } catch (e: Exception) {
                                Timber.e(e, "")
                                null
                            }
                        } ?: arrayListOf()
        )
    }

    override fun initListener() {
        super.initListener()
        iv_float.onClick {
            KeFuDialog(ctx).show()
        }

        bus(this) {
            subscribe<FloatEvent> {
                // Type 0 hides the floating button; any other value shows it.
                it.type.let {
                    Log.i("KnowListFragment", "type--"+it)
                    if (it==0)
                        iv_float.hide()
                    else
                        iv_float.show()
                }
            }
            subscribe<KnowListEvent> {
                Log.i("KnowListFragment", "KnowListEvent--")
                // Refetching ends in either updateTab or loadCacheTab.
                presenter.articleCategoryList()
            }
        }

    }

    private inner class Adapter : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int) = KnowItemFragment().apply {
            // Each page receives its category id and its position as arguments.
            arguments = bundleOf("id" to lists[position].id, "position" to position)
        }

        override fun getCount() = lists.size
        override fun getPageTitle(position: Int) = lists[position].title
    }

    override fun layoutResID() = R.layout.fragment_know_list
}
