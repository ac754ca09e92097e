/*
 * Response whose service_day values are Ints, starting as an empty list.
 */
package com.kw.ddys.data.dto

class ConfigServiceDayResponse : BaseResponse() {
    val service_day: List<Int> = listOf()
}
