/*
 * Paged request for shown images of one yuesao_id and role.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("YuesaoShowList")
class YuesaoShowListRequest(
    pageInfo: PageInfo,
    val yuesao_id: Long,
    val role: Int
) : PageRequest(pageInfo)
