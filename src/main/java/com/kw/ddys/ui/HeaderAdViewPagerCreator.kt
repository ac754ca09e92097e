/*
 * Creates a new ad page holder for the header banner on each request.
 */
package com.kw.ddys.ui

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.kw.ddys.ui.IndexFragmentV2.AdViewPagerAdapter

internal object HeaderAdViewPagerCreator : CBViewHolderCreator<Any> {
    override fun createHolder() = AdViewPagerAdapter()
}
