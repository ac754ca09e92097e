/*
 * Callbacks PartnerPresenter invokes after a successful join and when share configuration arrives.
 */
package com.kw.ddys.ui.partner

import com.garravio.base.ui.base.MVP
import com.kw.ddys.data.dto.PartnerConfigResponse

interface PartnerView: MVP.View {

    fun updateUserInfo()

    fun share(item: PartnerConfigResponse)
}
