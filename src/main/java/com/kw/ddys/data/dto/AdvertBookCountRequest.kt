/*
 * AdvertBookCount request with no fields beyond those of BaseRequest.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("AdvertBookCount")
class AdvertBookCountRequest : BaseRequest()
