/*
 * Response whose Item is a data class, so equality compares all five contact fields.
 */
package com.kw.ddys.data.dto

import java.io.Serializable

class KefuContactListResponse : BaseResponse() {

    val kefu_list: List<Item> = emptyList()

    data class Item(
            var phone: String,
            var admin_id: String,
            var weixin: String,
            var weixin_group: String,
            var link: String
    ) : Serializable

}
