package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

/**
 * 月嫂基本信息
 */
@ApiCode("YuesaoView")
class YueSaoDetailRequest(
        /**
         * 用户ID REMARK : 普通用户传入value 机构用户传入0 经纪人传入login_session 接口会自动判断
         */
        val user_id: Long,
        /**
         * 月嫂id
         */
        val yuesao_id: Long,
        /**
         * 预约时间 AAA/BBB/CCC 必需三个值都存在，不存在使用0
         */
        val day_buy: Int
) : BaseRequest()
