/*
 * Paged ArticleList request that adds a category_id to the page information.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("ArticleList")
class ArticleListRequest(
        pageInfo: PageInfo,
        val category_id: Long
) : PageRequest(pageInfo)
