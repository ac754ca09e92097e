/*
 * Paged response whose entries can each nest nanny details, which can in turn nest a province city
 * name. Every nested class implements Serializable.
 */
package com.kw.ddys.data.dto

import java.io.Serializable

/**
 * 获取月嫂顶级列表
 */
class YueSaoTopListResponse : PageResponse() {
    /**
     * Starts as an empty list rather than null.
     */
    val data: List<Item> = emptyList()
    class InfoProvince(val city_name: String = "") : Serializable
    class InfoYueSao(
            val id: Long,
            val level: Int,
            val province: Int,
            val nickname: String,
            val headphoto: String,
            val desc: String,
            val info_province: InfoProvince? = null
    ) : Serializable

    /**
     * info_yuesao may be null, so readers must handle missing nanny details.
     */
    class Item(
            val id: Long,
            val yuesao_id: Long,
            val reason: String,
            val list_order: Int,
            val info_yuesao: InfoYueSao? = null
    ) : Serializable
}
