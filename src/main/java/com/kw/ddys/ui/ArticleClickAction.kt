/*
 * Opens the web activity for one article when a view is clicked, passing the title and a page
 * address built from the article id.
 */
package com.kw.ddys.ui

import android.view.View
import android.widget.ViewFlipper
import com.kw.ddys.ui.IndexFragmentV2.HeaderAdapter
import com.kw.ddys.utils.JumpUtil
import org.jetbrains.anko.support.v4.ctx

internal class ArticleClickAction(private val title: String, private val id: Long, private val adapter: HeaderAdapter, private val flipper: ViewFlipper) : (View?) -> Unit {
    override fun invoke(v: View?) {
        adapter.fragment.ctx.apply {
            // The id is formatted into a relative path first, and that path is then formatted into
            // the full address.
            JumpUtil.startWebActivity(this, title, String.format("https://m.portal.example/%s", String.format("a/ArticleNiceView/%s.html", id)))
        }
    }
}
