/*
 * Paged ArticleSearch request that adds a keyword to the page information.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("ArticleSearch")
class ArticleSearchRequest(
        pageInfo: PageInfo,
        val keyword: String
) : PageRequest(pageInfo)
