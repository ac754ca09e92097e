/*
 * Response with levels and provinces, each split into yuesao and skiller_yuying lists, plus Int
 * service_day values.
 */
package com.kw.ddys.data.dto

import java.io.Serializable

class ConfigYuesaoOnworkResponse : BaseResponse() {

    /**
     * Built as ArrayList but exposed as read-only List.
     */
    val level_yuesao: List<Level> = ArrayList()
    val level_skiller_yuying: List<Level> = ArrayList()

    val province_yuesao = listOf<Province>()
    val province_skiller_yuying = listOf<Province>()

    val service_day = listOf<Int>()

    /**
     * Level pairs a numeric level_id with its title.
     */
    class Level(val level_id: Int,
                val title: String
    ) : Serializable


    /**
     * Province pairs an Int code with city_name.
     */
    class Province(val code: Int,
                   val city_name: String
    ) : Serializable
}
