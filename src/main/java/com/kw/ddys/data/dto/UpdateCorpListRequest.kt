/*
 * Request tagged with ApiCode CorpList that adds no fields to BaseRequest.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("CorpList")
class UpdateCorpListRequest : BaseRequest()
