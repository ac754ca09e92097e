/*
 * Paged request for the ArticleCategoryList code with no fields of its own.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("ArticleCategoryList")
class ArticleCategoryListRequest(pageInfo: PageInfo) : PageRequest(pageInfo)
