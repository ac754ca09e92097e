/*
 * Describes the home screen payload: banners, home and service items, menu tabs, comments and more
 * services, plus optional lezhi, article and yunqizhuzhou blocks. List fields start as empty lists
 * and stay that way unless filled, while the other blocks stay null until set. Nested types are
 * Serializable, so single entries can travel on their own.
 */
package com.kw.ddys.data.dto

import com.google.gson.JsonObject
import java.io.Serializable
import java.util.Date

class YuesaoHomeResponse : BaseResponse() {

    val banner: List<Banner> = emptyList()
    val home: List<Item> = emptyList()
    val service: List<Item> = emptyList()
    val menu: List<TabItem> = emptyList()
    val comment: List<CommentItem> = emptyList()

    /**
     * The setter is private, so only this class can assign lezhi; other code can only read it.
     */
    var lezhi: LoginResponse.LeZhi? = null
        private set

    // 更多月嫂服务
    val menu_middle: List<YueSao> = emptyList()

    /** 最热美文  服务指南 */
    var article_nice:ArticleNice? = null

    var yunqizhuzhou: YunQiZhuShou? = null


    /**
     * extend is kept as a raw Gson JsonObject, so its keys are not checked against any class here.
     */
    class Banner(
        val image: String,
        val title: String,
        val extend: JsonObject,
        val type: Int
    ) : Serializable

    class Item(
        val price: String,
        val level: Int,
        val day: Int,
        val title: String,
        val tag: String,
        val image: String
    ) : Serializable

    class TabItem(
        val id: Int,
        val title: String,
        val thumb: String,
        val link: String
    ) : Serializable

    /**
     * create_at is a Date, so the sent value must convert to a Date when read.
     */
    class CommentItem(
        val id: Long,
        val content: String,
        val score: Float,
        val create_at: Date,
        val user_id: Long,
        val product_days: String,
        val username: String,
        val image: List<String>,
        val nickname: String,
        val headphoto: String
    ) : Serializable

    class CommentList(
        val data: List<CommentItem>
    ) : Serializable

    class ArticleNice : PageResponse() {
        val data: List<ArticleItem> = emptyList()
    }

    class ArticleItem(
        val id: Long,
        val title: String,
        val desp: String,
        val image: String
    ) : Serializable


    class YueSao(
        val title_big: String,  // 标题(大号)
        val title: String, // 标题(小)
        val price: String,  // 价格
        val desp: String,   // 描述
        val thumb: String,  // 图
        val link: String    // 跳链接
    ) : Serializable


    /**
     * tips_lists reuses HuaiYunBabyResponse.Tips; heights, weights, dates and counts are kept as
     * plain strings.
     */
    class YunQiZhuShou(
        val id: Long,
        val pic: String,      // 图片
        val height_boy: String, // 宝宝身高
        val weight_boy: String, // 宝宝体重
        val baby_sex: String,   // 宝宝性别
        val expect_baby_day: String, // 预产日期
        val baby_status: String, // 宝宝状态 Tag
        val baby_age_show: String, // 胎龄状态
        val video_num: String, // 视频数
        val video_thumb: String, //视频缩略图
        val tips_lists: List<HuaiYunBabyResponse.Tips> //  宝宝tips数据
    ) : Serializable

}
