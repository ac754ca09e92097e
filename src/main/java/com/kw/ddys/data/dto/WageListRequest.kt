/*
 * Paged request tagged OrderPayPlanList that adds user_id, order_id and an integer type.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("OrderPayPlanList")
class WageListRequest(pageInfo: PageInfo, val user_id: Long, val order_id: Long, val type: Int) :
    PageRequest(pageInfo) {

}
