/*
 * Serializable value pairing a city name with its city_code and b_city_code.
 */
package com.kw.ddys.data.dto

import java.io.Serializable

class CityTxt(
        val b_city_code: String,
        val city_code: String,
        val city_name: String
) : Serializable {
}
