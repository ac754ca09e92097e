/*
 * Paged comment list response: items carry a per-comment score, a date, images and an optional
 * caregiver, while score holds an average plus six per-category scores.
 */
package com.kw.ddys.data.dto

import java.io.Serializable
import java.util.Date

/**
 * 月嫂点评列表
 */
class YuesaoCommentListResponse : PageResponse() {
    val data: List<YuesaoCommentListResponse.Item> = emptyList()
    /**
     * lateinit, so reading score before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var score: Score

    /**
     * caregiver defaults to null, while image has no default.
     */
    class Item(
            val comment_id: Long,
            val yuesao_id: Long,
            val user_id: Long,
            val score: Float,
            val time: Date,
            val headphoto: String,
            val nickname: String,
            val username: String,
            val detail: String,
            val more_comment: Int,
            val product_days: String,
            val image: List<String>,
            val caregiver: Caregiver? = null

    ) : Serializable

    class Score(val score_avg: Float, val score_detail: ScoreDetail) : Serializable

    /**
     * Six per-category Float scores, kept apart from score_avg.
     */
    class ScoreDetail(
            val nurse: Float,
            val diet: Float,
            val patience: Float,
            val education: Float,
            val advice: Float,
            val communication: Float) : Serializable

    class Caregiver(val nickname: String, val headphoto: String):Serializable


}
