/*
 * Request carrying one rename string, tagged with the ServiceGoodsInfo API code.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("ServiceGoodsInfo")
class ServiceGoodsInfoRequest(val rename: String) : BaseRequest()
