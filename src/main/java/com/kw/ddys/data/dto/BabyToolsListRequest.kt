/*
 * Request tagged NursingToolsList, listing tools for one baby in an order.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("NursingToolsList")
class BabyToolsListRequest(
        val order_id: Long,
        val baby_id: Long
) : BaseRequest()
