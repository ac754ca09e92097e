package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode
import java.util.Date

/**
 * 育婴师列表信息
 */
@ApiCode("SkillerYuyingIndex")
class YuYingListRequest(
        pageInfo: PageInfo,
        /**
         * 可预留日期未使用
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
        val region: Int?,
        /**
         * 育儿结束类型：1 婴儿时间 2:学龄时间 3:学龄时间后 4:全部阶段
         */
        val care_type: Int?,
        /**
         * 预约时间 AAA/BBB/CCC 必需三个值都存在，不存在使用0
         */
        val day_buy: Int? = 365
) : PageRequest(pageInfo)
