/*
 * Holds cities for a BaseResponse subclass, each City carrying its Province; both nested types
 * implement Serializable.
 */
package com.kw.ddys.data.dto

import java.io.Serializable

class ConfigCityResponse : BaseResponse() {
    /**
     * This is nullable, yet it starts as an empty list and not null.
     */
    val data: List<City>? = listOf()


    class City(val code: Long,
               val city: String,
               var province: Province
    ) : Serializable


    /**
     * The province's name text is kept in a field named city.
     */
    class Province(val code: Long,
                   val city: String
    ) : Serializable
}
