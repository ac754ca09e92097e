/*
 * Passes paging info on to PageRequest, adding a user id.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("OrderIndex")
class OrderListRequest(pageInfo: PageInfo, val user_id: Long) : PageRequest(pageInfo)
