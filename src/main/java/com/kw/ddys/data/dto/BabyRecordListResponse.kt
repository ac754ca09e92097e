/*
 * Paged response whose data groups nursing records under date strings; each group has a confirm
 * flag and its child records, which carry the value, note, submit time, author, tool and images.
 */
package com.kw.ddys.data.dto

import java.io.Serializable
import java.util.Date

class BabyRecordListResponse : PageResponse() {

    val data: List<RecordItem> = listOf()

    class RecordItem(
            val date: String, //时间分组
            val confirm: Int, //是否确认过
            val list: List<RecordChildItem> = listOf()
    ) : Serializable {

    }

    /**
     * Each picture arrives wrapped in an Image object rather than as a plain string, so readers
     * take image.image from each element.
     */
    class RecordChildItem(
            val id: Long,
            val order_id: Long, //订单
            val attr_value: String, //值
            val content: String,
            val submit_time: Date,
            val user_id: Long,
            val user_name: String, //护工名字
            val tools_name: String,
            val icon: String,
            val is_exception: Int,
            val image: List<Image> = listOf()
    ) : Serializable

    class Image(
            val image: String
    ) : Serializable

}
