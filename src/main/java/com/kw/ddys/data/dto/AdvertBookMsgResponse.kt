/*
 * Response with two counts that default to zero and can only be changed inside the class, plus a
 * list of items with title, sex and time strings.
 */
package com.kw.ddys.data.dto

import java.io.Serializable

class AdvertBookMsgResponse : BaseResponse() {
    var count: Int = 0
            private set
    var count_yuesao: Int = 0
            private set
    val data: List<Item> = emptyList()

    class Item(
            val title: String,
            val sex: String,
            val time: String
    ) : Serializable
}
