/*
 * Callback contract for receiving a share response from the presenter.
 */
package com.kw.ddys.ui.order

import com.garravio.base.ui.base.MVP
import com.kw.ddys.data.dto.ShareResponse

interface CommentFinishView : MVP.View {
    fun complete(item: ShareResponse)
}
