/*
 * Pairs a request with its url and serialises it to JSON.
 */
package com.kw.ddys.data.net

import com.kw.ddys.data.dto.BaseRequest

class RequestBody(private val req: BaseRequest, val url: String) {
    val converter = GsonConverter()

    fun jsonBody(): String {
        return converter.toBody(req)
    }
}
