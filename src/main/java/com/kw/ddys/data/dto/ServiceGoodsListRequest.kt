/*
 * Paged request tagged ServiceGoodsList that passes its page info straight to PageRequest.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("ServiceGoodsList")
class ServiceGoodsListRequest(pageInfo: PageInfo) : PageRequest(pageInfo) {
}
