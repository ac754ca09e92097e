/*
 * Paged request tagged NursingRecordList for a baby's records in an order, with optional date,
 * tool and all filters; pageInfo goes to PageRequest.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode
import java.util.Date

@ApiCode("NursingRecordList")
class BabyRecordListRequest(
        pageInfo: PageInfo,
        val user_id: Long,
        val order_id: Long,
        val baby_id: Long,
        val date: Date?,
        val tools_id: Long?,
        val all: Int?
) : PageRequest(pageInfo)
