/*
 * Response holding a has_baby flag and the list of babies; each baby entry is Serializable so it
 * can be passed whole between components.
 */
package com.kw.ddys.data.dto

import java.io.Serializable
import java.util.Date

class BabyInfoResponse : BaseResponse() {
    var has_baby: Int = 0;
    var baby_data: List<BabyData> = listOf()


    /**
     * Carries both a birthday date and a separate days count from the server.
     */
    class BabyData(
            val id: Long,
            val order_id: Long, //订单
            val nickname: String, //姓名
            val headimg: String, //头像
            val birthday: Date,
            val sex: Int,   //男1  女2
            val days: Int
    ) : Serializable

}
