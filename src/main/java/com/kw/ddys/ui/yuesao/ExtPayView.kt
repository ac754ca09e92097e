/*
 * Contract for views that receive payment start data, which may throw JSONException.
 */
package com.kw.ddys.ui.yuesao

import com.garravio.base.ui.base.MVP
import com.kw.ddys.data.dto.OrderPayStartResponse

import org.json.JSONException

interface ExtPayView : MVP.View {

    @Throws(JSONException::class)
    fun payInfo(info: OrderPayStartResponse.PayData)
}
