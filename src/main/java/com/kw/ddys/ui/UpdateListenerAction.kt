/*
 * When clicked, opens the item list screen in a single-fragment activity, passing the title string
 * and position -1 as the fragment's argument.
 */
package com.kw.ddys.ui

import android.view.View
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.ui.IndexFragmentV2.HeaderAdapter
import com.kw.ddys.ui.yuesao.KnowItemFragment
import org.jetbrains.anko.support.v4.ctx

internal class UpdateListenerAction(private val adapter: HeaderAdapter) : (View?) -> Unit {
    override fun invoke(v: View?) {
        adapter.fragment.ctx.apply {
            startActivity(SingleFragmentActivity.newInstance(this, SingleFragmentActivity.Option("家家动态", KnowItemFragment::class.java, arrayOf(Pair("position", -1)))))
        }
    }
}
