/*
 * Paged reply whose data list defaults to empty; each item holds name, image, desp, rename and
 * price_desp strings.
 */
package com.kw.ddys.data.dto

import java.io.Serializable

class ServiceGoodsListResponse : PageResponse() {
    val data: List<Item> = emptyList()

    class Item(
        val name: String,
        val image: String,
        val desp: String,
        val rename: String,
        val price_desp: String
    ) : Serializable {

    }
}
