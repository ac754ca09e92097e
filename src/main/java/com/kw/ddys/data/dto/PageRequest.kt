/*
 * Base request that copies page and size from PageInfo once, so later page changes aren't seen.
 */
package com.kw.ddys.data.dto

open class PageRequest(page: PageInfo) : BaseRequest() {
        val size = page.size
        val page: Int = page.page
}
