/*
 * Paged request for one user id, tagged with the PartnerOrderIndex API code.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("PartnerOrderIndex")
class PartnerOrderIndexRequest(val user_id: Long, pageInfo: PageInfo) : PageRequest(pageInfo)
