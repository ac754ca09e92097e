/*
 * Gives the comment banner a new page holder each time one is requested, built on the adapter's
 * fragment.
 */
package com.kw.ddys.ui

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.kw.ddys.ui.IndexFragmentV2.CommentAdapter
import com.kw.ddys.ui.IndexFragmentV2.CommentPagerAdapter

internal class CommentHolderCreator(val adapter: CommentAdapter) : CBViewHolderCreator<Any> {
    override fun createHolder() = CommentPagerAdapter(adapter.fragment)
}
