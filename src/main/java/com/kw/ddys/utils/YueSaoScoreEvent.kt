/*
 * Bus event carrying a single YuesaoCommentListResponse item.
 */
package com.kw.ddys.utils

import com.garravio.base.rx.Event
import com.kw.ddys.data.dto.YuesaoCommentListResponse

class YueSaoScoreEvent(
    val item: YuesaoCommentListResponse
): Event()
