/*
 * Supplies the banner widget with page holders, creating a new ad page adapter on every holder
 * request.
 */
package com.kw.ddys.ui.yuesao

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.kw.ddys.ui.IndexFragmentV2

internal object BannerViewHolderCreator : CBViewHolderCreator<Any> {
    override fun createHolder(): IndexFragmentV2.AdViewPagerAdapter {
        return IndexFragmentV2.AdViewPagerAdapter()
    }
}
