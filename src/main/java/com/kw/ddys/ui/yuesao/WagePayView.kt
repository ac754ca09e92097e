/*
 * View contract that receives the payment start data for a wage payment.
 */
package com.kw.ddys.ui.yuesao

import com.garravio.base.ui.base.MVP
import com.kw.ddys.data.dto.OrderPayStartResponse
import org.json.JSONException

interface WagePayView : MVP.View {
    /**
     * Lets Java callers see and catch a JSONException thrown by an implementation.
     */
    @Throws(JSONException::class)
    fun payInfo(info: OrderPayStartResponse.PayData)
}
