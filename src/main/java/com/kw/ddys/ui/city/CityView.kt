/*
 * Lets the presenter hand the loaded corp group list to its screen.
 */
package com.kw.ddys.ui.city

import com.garravio.base.ui.base.MVP
import com.kw.ddys.data.dto.CorpGroupInfoResponse

interface CityView : MVP.View {
    fun showCorpGroup(item:List<CorpGroupInfoResponse.CorpGroupItem>)
}
