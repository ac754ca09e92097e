/*
 * Callbacks PartnerPostPresenter invokes with the poster response and the partner configuration
 * response.
 */
package com.kw.ddys.ui.partner

import com.garravio.base.ui.base.MVP
import com.kw.ddys.data.dto.PartnerConfigResponse
import com.kw.ddys.data.dto.PartnerPosterResponse

interface PartnerPostView: MVP.View {
    fun updatePost(item: PartnerPosterResponse)

    fun share(item: PartnerConfigResponse)
}
