/*
 * Paged response whose data holds Serializable Item records that start as an empty list.
 */
package com.kw.ddys.data.dto

import java.io.Serializable
import java.util.Date

class ExpertAskListResponse : PageResponse() {

    val data: List<Item> = emptyList()

    /**
     * Item's reply field reuses Item, so a reply can nest another reply, and null ends the chain.
     */
    class Item(
        val id: Long,
        val user_id: Long,
        val content: String,
        val update_at: Date,
        val is_buy: Int,
        val count_comment: Int,
        val is_pay: Int,
        val role: String,
        val nickname: String,
        val headphoto: String,
        val expert_title: String,
        val expert_desp: String,
        val is_expert: Int,
        val reply: Item?
    ) : Serializable
}
