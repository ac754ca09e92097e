/*
 * Paged response whose Item entries carry a score, a list of images and an optional nested
 * Caregiver.
 */
package com.kw.ddys.data.dto

import java.io.Serializable
import java.util.Date

class GuangZhouListResponse : PageResponse() {

    val data: List<Item> = emptyList()

    class Item(
        val id: Long,
        val yuesao_id: Long,
        val user_id: Long,
        val content: String,
        val score: Float,
        val create_at: Date,
        val product_days: String,
        val username: String = "",
        val image: List<String>,
        val nickname: String,
        val headphoto: String,
        val caregiver: Caregiver? = null
    ) : Serializable


	/**
	 * Item defaults caregiver to null, so any reader must handle its absence.
	 */
	class Caregiver(
		val nickname: String,
		val headphoto: String
	) : Serializable
}
