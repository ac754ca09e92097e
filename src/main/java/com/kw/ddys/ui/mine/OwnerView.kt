/*
 * Callbacks the owner presenter uses to show or hide baby records.
 */
package com.kw.ddys.ui.mine

import com.garravio.base.ui.base.MVP
import com.kw.ddys.data.dto.BabyInfoResponse

interface OwnerView : MVP.View {
    fun showBaby(babyData: List<BabyInfoResponse.BabyData>)
    fun hideBaby()
}
