/*
 * Paged request for the ArticleNiceList code with no fields of its own.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("ArticleNiceList")
class ArticleNiceListRequest(pageInfo: PageInfo) : PageRequest(pageInfo)
