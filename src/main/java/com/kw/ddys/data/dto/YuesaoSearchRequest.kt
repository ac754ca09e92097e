/*
 * Paged request: page info passes to PageRequest, name is the search term.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("YuesaoIndex")
class YuesaoSearchRequest(
    pageInfo: PageInfo,
    val name: String
) : PageRequest(pageInfo)
