/*
 * Response grouping tools by tag name; each group holds tools with id, weight, count, type, link,
 * title and icon.
 */
package com.kw.ddys.data.dto

import java.io.Serializable

class BabyToolsListResponse : BaseResponse() {
    val list: List<ToolsItem> = listOf()

    class ToolsItem(
            val tag_name: String,
            val list: List<ToolChildItem> = listOf()
    ) : Serializable

    class ToolChildItem(
            val id: Long,
            val weight: Int,
            val count: Int,
            val type: Int,
            val link: String,
            val title: String,
            val icon: String
    ) : Serializable

}
