/*
 * Request with no fields of its own, tagged with the CorpGroup API code.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("CorpGroup")
class CorpGroupRequest : BaseRequest()
