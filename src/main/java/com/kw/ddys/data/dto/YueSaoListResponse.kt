/*
 * Paged list of YueSao summaries, with PageResponse supplying the paging fields. YueSao is also
 * embedded in collection entries, so changing its fields changes both responses.
 */
package com.kw.ddys.data.dto

import java.io.Serializable
import org.joda.money.Money

/**
 * 月嫂列表
 */
class YueSaoListResponse : PageResponse() {

    /**
     * 所属机构信息 （经纪人专属）
     */
    var corp_info: CropInfo? = null
        /**
         * Assignable only inside this class; otherwise it stays null.
         */
        private set

    /**
     * Empty by default, so a missing list reads as zero rows rather than null.
     */
    val data: List<YueSao> = emptyList()

    /**
     * Holds only the organisation id; the detail response reuses this type for its corp_info.
     */
    class CropInfo(
            val id: Long
    ) : Serializable

    /**
     * care_type is one String that may hold several comma-separated codes, e.g. "1,4", so split it
     * before matching a single code.
     */
    class YueSao(
            val id: Long,
            /**
             * 城市编码
             */
            val citycode: Long,
            /**
             * 社区昵称
             */
            val nickname: String,
            /**
             * 用户名称
             */
            val name: String,
            /**
             * 用户等级
             */
            val level: Int,
            /**
             * 1: 婴儿时间 2:学龄时间 3:学龄时间后 4:全阶段护理 多个用逗号分开
             */
            val care_type: String,
            /**
             * 头像
             */
            val headphoto: String,
            /**
             * 图标
             */
            val icon: String,
            /**
             * 描述
             */
            val desc: String,
            /**
             * 上新荐tag
             */
            val recommend: String,
            /**
             * 价格
             */
            val price : Money,
            /**
             * 机构价格
             */
            val price_corp: Money,
            /**
             * 服务
             */
            val service: Int,
            /**
             * 是否认证月嫂 1:是 0:否
             */
            val is_credit: Int,
            /**
             * 评论评分 begin:0
             */
            val comment_score: Float,
            /**
             * 评论评分 begin:0
             */
            val score_comment: Float,
            /**
             * 所属机构ID
             */
            var corp_info_id : Long? = 0

    ) : Serializable
}
