/*
 * Response describing one tool's template: its id, title and a list of attributes, each with
 * normal and selected icons, a unit and optional extended fields.
 */
package com.kw.ddys.data.dto

import java.io.Serializable

class BabyToolsAttrResponse : BaseResponse() {

    /**
     * Both fields are nullable despite non-null defaults, so readers must still handle null.
     */
    val tools_id: Long? = 0
    val title: String? = ""

    val attr_list: List<AttrItem> = listOf()

    class AttrItem(
            val id: Long,
            val title: String,
            val is_exception: Int, //是否显示
            val img: String,     //icon
            val img_select: String,
            val unit: String,    //单位
            val extend: Extend? = null
    ) : Serializable

    /**
     * Extended fields nest under an AttrItem; each Attribute pairs a unit title with placeholder
     * text.
     */
    class Extend(
            /**
             * 扩展属性 所填内容和unit是一样的逻辑
             */
            val title: String,
            val attribute: List<Attribute> = listOf()
    ) : Serializable

    class Attribute(
            val title: String, //单位
            val placeholder: String //默认说明
    ) : Serializable
}
