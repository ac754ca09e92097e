/*
 * Lets the presenter hand the loaded items to the view.
 */
package com.kw.ddys.ui.yuesao

import com.garravio.base.ui.base.MVP
import com.kw.ddys.data.dto.YuesaoVideoResponse

interface YueSaoVideoListView : MVP.View {
    fun loadVideo(list: List<YuesaoVideoResponse.Item>)
}
