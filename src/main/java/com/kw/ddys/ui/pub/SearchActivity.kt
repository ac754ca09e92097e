/*
 * Hosts one search fragment, chosen by the intent's "role" extra (default 1), and places it into
 * R.id.content.
 */
package com.kw.ddys.ui.pub

import android.support.v4.app.Fragment
import com.garravio.base.ui.base.BaseActivity
import com.kw.ddys.R
import com.kw.ddys.ui.yuesao.KnowSearchFragment

class SearchActivity : BaseActivity() {

    override fun layoutResID(): Int = R.layout.act_search

    override fun initView() {
        val fragment: Fragment
        val role = intent.getIntExtra("role", 1)
        // Roles 1, 2 and 3 pick SearchFragment, SearchYuYingFragment and KnowSearchFragment; any
        // other value leaves the container empty.
        when (role) {
            1 -> {
                fragment = SearchFragment()
                // commitAllowingStateLoss lets the commit go through even if the activity's state
                // was already saved.
                fm.beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss()
            }
            2 -> {
                fragment = SearchYuYingFragment()
                fm.beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss()
            }
            3 -> {
                fragment = KnowSearchFragment()
                fm.beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss()
            }
        }

    }
}
