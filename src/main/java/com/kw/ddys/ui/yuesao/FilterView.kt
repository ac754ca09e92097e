/*
 * Contract for views that display on-work caregiver configuration from FilterPresenter.
 */
package com.kw.ddys.ui.yuesao

import com.garravio.base.ui.base.MVP
import com.kw.ddys.data.dto.ConfigYuesaoOnworkResponse

interface FilterView : MVP.View {

    fun updateView(it: ConfigYuesaoOnworkResponse)
}
