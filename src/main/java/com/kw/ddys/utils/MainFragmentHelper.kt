/*
 * Supplies the four main tabs, each with a drawable, a title from the main_tab_title string array
 * and a fragment created lazily. getFragment builds the fragment for a position on its first
 * request and caches it by position as a string key. The cache, the icon array and the title array
 * are all indexed by the FRAGMENT_ constants, so all three must stay in the same order.
 */
package com.kw.ddys.utils

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.garravio.base.ui.base.BaseFragmentHelper
import com.garravio.base.ui.widgets.MainTabView
import com.kw.ddys.R
import com.kw.ddys.ui.IndexFragmentV2
import com.kw.ddys.ui.mine.OwnerFragment
import com.kw.ddys.ui.order.OrderListFragment
import com.kw.ddys.ui.yuesao.KnowListFragment

class MainFragmentHelper(private val mFragmentManager: FragmentManager,
                         private val mContainerId: Int) :
                        BaseFragmentHelper(mFragmentManager, mContainerId), MainTabView.OnTabItemListener{

    private val mFragments = HashMap<String, Fragment>()

    /**
     * Any position outside 0 to 3 gives null, and the !! then throws NullPointerException; the
     * cast to T is unchecked.
     */
    override fun <T : Fragment> getFragment(position: Int): T {
        val key = position.toString()
        if(!mFragments.containsKey(key)){
            mFragments[key] = when(position){
                FRAGMENT_INDEX -> IndexFragmentV2()
                FRAGMENT_KNOWLEDGE -> KnowListFragment()
                FRAGMENT_ORDER -> OrderListFragment()
                FRAGMENT_OWNER -> OwnerFragment()
                else -> null
            }!!
        }
        return mFragments[key] as T
    }

    /**
     * The order here must match the FRAGMENT_ constants and the title array; getCount takes its
     * value from the size of this array.
     */
    private val resId = intArrayOf(R.drawable.home_selector, R.drawable.knowledge_selector, R.drawable.course_selector, R.drawable.owner_selector)

    override fun getCount() = resId.size

    override fun getTabRes(position: Int) = resId[position]

    override fun getTabText(context: Context, position: Int): CharSequence = context.resources.getStringArray(R.array.main_tab_title)[position]

    companion object {
        val FRAGMENT_INDEX = 0
        val FRAGMENT_KNOWLEDGE = 1
        val FRAGMENT_ORDER = 2
        val FRAGMENT_OWNER = 3
    }
}
