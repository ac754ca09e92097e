/*
 * Request tagged NursingRecordAdd that submits one item value for a baby within an order, with an
 * optional text note and image strings.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode
import java.util.Date

/**
 * content and image are nullable, so a record can be sent without them.
 */
@ApiCode("NursingRecordAdd")
class BabyRecordAddRequest(
        val user_id: Long,
        val attr_id: String,       //项目id
        val attr_value: String,     //文字输入,数字输入等
        val order_id: Long,         //订单
        val baby_id: Long,          //baby id
        val submit_time: Date,
        val tools_id: Long,
        val content: String?,
        val image: List<String?>?
) : BaseRequest()
