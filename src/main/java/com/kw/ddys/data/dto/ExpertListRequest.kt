/*
 * Paged request that adds nothing beyond its ExpertList ApiCode.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("ExpertList")
class ExpertListRequest(pageInfo: PageInfo) : PageRequest(pageInfo) {
}
