/*
 * Request tagged SkillerYuyingView that carries user_id and skiller_id as Long values.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("SkillerYuyingView")
class YuYingDetailRequest(
    val user_id: Long,
    val skiller_id: Long
) : BaseRequest()
