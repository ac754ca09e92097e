/*
 * Callbacks through which YueSaoDetailPresenter pushes detail results: profile, credit, the
 * is_collect flag and the show list.
 */
package com.kw.ddys.ui.yuesao

import com.garravio.base.ui.base.MVP
import com.kw.ddys.data.dto.YueSaoDetailResponse
import com.kw.ddys.data.dto.YuesaoShowListResponse

interface YueSaoDetailView : MVP.View {
    fun loadProfile(item: YueSaoDetailResponse.Profile)
    fun loadCredit(item: YueSaoDetailResponse.Credit)
    fun loadFav(item: Int)
    fun loadShowImage(item: YuesaoShowListResponse)
}
