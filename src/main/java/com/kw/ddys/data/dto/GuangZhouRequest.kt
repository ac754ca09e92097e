/*
 * Paged request that adds nothing beyond its GuangzhouComment ApiCode.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("GuangzhouComment")
class GuangZhouRequest(pageInfo: PageInfo) : PageRequest(pageInfo) {
}
