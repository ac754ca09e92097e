package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

/**
 * Request tagged NursingToolsAttr fetching the attribute template for one tool id.
 */
@ApiCode("NursingToolsAttr")
class BabyToolsAttrRequest(
        val tools_id: Long //工具id,模板
) : BaseRequest()
