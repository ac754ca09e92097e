/*
 * Holds a list of videos, each with title, image and video address; the list starts empty.
 */
package com.kw.ddys.data.dto

import java.io.Serializable

class YuesaoVideoResponse : BaseResponse() {

    val list: List<Item> = emptyList()

    class Item(
        val title: String,
        val image: String,
        val video: String
    ) : Serializable
}
