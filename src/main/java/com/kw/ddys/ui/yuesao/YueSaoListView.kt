/*
 * Extends the base MVP view contract with banner display for the yuesao list screen.
 */
package com.kw.ddys.ui.yuesao

import com.garravio.base.ui.base.MVP
import com.kw.ddys.data.dto.BannerListResponse

interface YueSaoListView : MVP.View {
    fun updateBanner(item: BannerListResponse)
}
