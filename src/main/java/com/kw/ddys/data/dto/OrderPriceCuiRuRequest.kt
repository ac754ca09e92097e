/*
 * Request tagged ServiceGoodsPrice; all selected attr_ids travel together as one String.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("ServiceGoodsPrice")
class OrderPriceCuiRuRequest(val user_id: Long, val goods_id: Long, val attr_ids: String): BaseRequest()
