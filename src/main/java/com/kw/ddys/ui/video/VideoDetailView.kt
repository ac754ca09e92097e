/*
 * Contract the detail presenter uses to render a fetched video detail response.
 */
package com.kw.ddys.ui.video

import com.garravio.base.ui.base.MVP
import com.kw.ddys.data.dto.VideoDetailResponse

interface VideoDetailView : MVP.View {

    fun show(res: VideoDetailResponse)
}
