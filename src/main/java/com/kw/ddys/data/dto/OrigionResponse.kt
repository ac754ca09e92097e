/*
 * Response envelope keeping its payload as an untyped Gson JsonObject, with header fields
 * defaulted.
 */
package com.kw.ddys.data.dto

import com.google.gson.JsonObject

class OrigionResponse(
        val code: Int = -1,
        val msg: String = "",
        val version: String = "",
        val timestamp: Long = 0L,
        val data: JsonObject
) : BaseResponse()
