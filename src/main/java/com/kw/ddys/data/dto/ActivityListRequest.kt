/*
 * Paged request for the ActivityList code, adding nothing beyond the page information.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("ActivityList")
class ActivityListRequest(pageInfo: PageInfo) : PageRequest(pageInfo)
