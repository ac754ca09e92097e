/*
 * Declares the callback that receives the attribute definition the presenter loads.
 */
package com.valrelix.note

import com.garravio.base.ui.base.MVP
import com.kw.ddys.data.dto.BabyToolsAttrResponse

interface BabyAttrBaseEditView : MVP.View {
    fun loadComplete(item: BabyToolsAttrResponse)
}
