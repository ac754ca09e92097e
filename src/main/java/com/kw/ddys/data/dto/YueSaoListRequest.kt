package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode
import java.util.Date

/**
 * 月嫂列表信息
 */
@ApiCode("YuesaoIndex")
class YueSaoListRequest(
        pageInfo: PageInfo,
        /**
         * 用户ID r:普通用户传入buffer登陆session 机构管理员 经纪人传入0 建议传入login_session接口会自动判断
         */
        val user_id: Long,
        /**
         * 预约时间 AAA/BBB/CCC 必需三个值都存在 不存在使用0 适合排序:2
         */
        val day_buy: Int,
        /**
         * 可预留日期 未使用
         */
        val predict_day: Date? = null,
        /**
         * 排序 : 1 推荐排序 2:等级排序 3:人民币排序 4:私单排序
         */
        val list_order: Int?,
        /**
         * 等级降序 REMEK:force_desc=1 list_order 必需为 2
         */
        val force_desc: Int?,
        /**
         * 等级范围 REMEK:起始和结束用逗号分开，结束值为-1时表示不限制
         */
        val level: String?,
        /**
         * 年龄范围 REMEK:起始和结束用逗号分开，结束值为-1时表示不限制
         */
        val year: Int?,
        /**
         * 地区：如北京 REMEK:请查看accessory接口的地区列表
         */
        val region: Int?
) : PageRequest(pageInfo)
