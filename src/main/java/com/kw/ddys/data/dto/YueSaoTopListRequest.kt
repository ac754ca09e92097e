/*
 * Paged YuesaoTopList request carrying only the PageInfo handed to PageRequest.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("YuesaoTopList")
class YueSaoTopListRequest(pageInfo: PageInfo) : PageRequest(pageInfo)
