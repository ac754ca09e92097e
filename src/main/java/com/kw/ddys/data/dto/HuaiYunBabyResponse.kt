/*
 * Response with mutable scalar fields that have defaults, plus Tips and Nutritions lists that
 * start empty.
 */
package com.kw.ddys.data.dto

import java.io.Serializable

class HuaiYunBabyResponse : BaseResponse() {

    /**
     * 胎儿出生第几天
     */
    var expect_baby_day: Int = 0
    var pic: String = ""
    /**
     * Height and weight are strings defaulting to "0", so callers get text rather than numbers.
     */
    var height_boy: String = "0"
    var weight_boy: String = "0"

    var video_thumb: String = ""
    var video_play: String = ""

    val tips_lists: List<Tips> = emptyList()
    val nutritions_lists: List<Nutritions> = emptyList()

    class Tips(
        val id: Long,
        val title: String,
        val des: String,
        val content: String,
        val pic: String
    ) : Serializable

    class Nutritions(
        val content: String,
        val pic: String
    ) : Serializable
}
