/*
 * Response listing UnionCity entries, each a code and city name with a union_city number.
 */
package com.kw.ddys.data.dto

import java.io.Serializable

class ConfigUnionCityResponse : BaseResponse() {
    /**
     * The type is inferred as List<UnionCity>.
     */
    val data = listOf<UnionCity>()


    class UnionCity(val code: Long,
                    val union_city: Long,
                    val city: String
    ) : Serializable
}
