/*
 * Generic serializable envelope with defaulted header fields and a typed payload.
 */
package com.kw.ddys.data.dto

import java.io.Serializable

data class ResponseWrapper<T>(
        val code: Int = -1,
        val msg: String = "",
        val version: String = "",
        val timestamp: Long = 0L,
        @Transient
        var data:T
) : Serializable
