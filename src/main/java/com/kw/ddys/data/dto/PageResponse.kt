package com.kw.ddys.data.dto

/**
 * Base of the paged responses: the page answered, the page size and the total number of items.
 */
open class PageResponse : BaseResponse() {
    val page: Int = 0
    val size: Int = 0
    val total: Int = 0
}
