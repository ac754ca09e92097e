/*
 * Poster data holding three image strings, float destination coordinates and integer source
 * values.
 */
package com.kw.ddys.data.dto

class PartnerPosterResponse(
        val timestamp: Long,
        val user_id: Long,
        val image: String,
        val origin_image: String,
        val qrcode_image: String,
        val dst_x: Float,
        val dst_y: Float,
        val src_x: Int,
        val Int: Int
) : BaseResponse()
