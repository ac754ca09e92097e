/*
 * Response listing products, each a name with a Long level_id.
 */
package com.kw.ddys.data.dto

import java.io.Serializable

class ConfigProductCuiRuResponse : BaseResponse() {
    /**
     * Empty list by default.
     */
    val products: List<Item> = listOf()

    class Item(val name: String,
               val level_id: Long)
        : Serializable
}
