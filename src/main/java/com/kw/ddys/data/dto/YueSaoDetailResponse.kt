/*
 * Detail response for one YueSao, with BaseResponse supplying the common fields and the profile,
 * credit, album and college parts held in nested Serializable classes. The four lateinit parts
 * have no default, so reading any of them before it is assigned throws
 * UninitializedPropertyAccessException; is_collect and corp_info instead start at 0 and null.
 */
package com.kw.ddys.data.dto

import java.io.Serializable
import java.util.Date
import org.joda.money.Money

/**
 * 月嫂基本详细
 */
class YueSaoDetailResponse : BaseResponse() {

    /**
     * 是否已收藏 0:未收藏 1:已收藏 2:已委托 3:私单 4:为用户订阅服务
     */
    var is_collect: Int = 0

    /**
     * 信息
     */
    lateinit var profile: Profile

    /**
     * 经验
     */
    lateinit var credit: Credit

    /**
     * 工作造影 url[].加载实际地址的方式->http://自己的地址/10420角标.jpg
     */
    lateinit var album_work : Array<String>

    /**
     * 月嫂学校
     */
    lateinit var college: College

    /**
     * 所属机构（经纪人专属）
     */
    var corp_info: YueSaoListResponse.CropInfo? = null
        /**
         * Only code inside this class can assign it, so outside callers read null unless it is set
         * here.
         */
        private set

    /**
     * price and price_corp are Joda Money values, which carry a currency with the amount;
     * corp_info_id is the one mutable field here and defaults to 0, not null, though it may still
     * be set to null.
     */
    class Profile(
            /**
             * 城市编码 begin:0未知
             */
            val citycode: Long,
            /**
             * 社区昵称
             */
            val nickname: String,
            /**
             * 头像地址
             */
            val headphoto: String,
            /**
             * 社区图片集 head:分割总数
             */
            val image: String,
            /**
             * 所属省份
             */
            val province: Int,
            /**
             * 所属省份名称
             */
            val province_text: String,
            /**
             * 自我简介
             */
            val introduce: String,
            /**
             * 信用评分
             */
            val credit: Int,
            /**
             * 用户等级
             */
            val level: Int,
            /**
             * 生日
             */
            val birthday : Date,
            /**
             * 价格
             */
            val price: Money,
            /**
             * 接单详细
             */
            val service : Int,
            /**
             * 机构价格
             */
            val price_corp: Money,
            /**
             * 收藏次数
             */
            val collection_count : Int,
            /**
             * 用户评价
             */
            val comment_score : Float,
            /**
             * 文字标签 AAA/BBB/CCC
             */
            val label : List<String>,
            /**
             * 所属机构ID
             */
            var corp_info_id : Long? = 0

    ) : Serializable

    /**
     * Every count, length and rating here is held as a String, so any arithmetic needs parsing
     * first; charts is a mutable array whose entries may be null.
     */
    class Credit(
            /**
             * 服务时间
             */
            val period: String,
            /**
             * 服务时间长度
             */
            val length: String,
            /**
             * 获得荣誉
             */
            val honou: String,
            /**
             * 累计服务单数
             */
            val count: String,
            /**
             * 客户满意度
             */
            val satisfy: String,
            /**
             * 月嫂工作经验
             */
            val experience: String,
            /**
             * 服务期限
             */
            val duration: String,
            /**
             * 服务描述
             */
            val services: String,
            /**
             * 证书
             */
            val certificate: Array<Certificate>,
            /**
             * 数据图表
             */
            var charts : Array<Int?>
    ) : Serializable

    /**
     * Each certificate carries only its title string.
     */
    class Certificate(
            val title: String
    ) : Serializable

    /**
     * honour is an array of strings, kept exactly as given and not split further.
     */
    class College(
            val name: String,

            val headphoto: String,

            /**
             * 学生工作荣誉
             */
            val honour: Array<String>
    ) : Serializable
}
