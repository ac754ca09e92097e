/*
 * Response whose service_days are Doubles, starting as an empty list.
 */
package com.kw.ddys.data.dto

class ConfigReorderResponse : BaseResponse() {
    val service_days: List<Double> = listOf()
}
