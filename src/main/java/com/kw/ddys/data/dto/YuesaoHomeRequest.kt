/*
 * YuesaoHome request sending user_id and a nullable day_count defaulting to 0.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("YuesaoHome")
class YuesaoHomeRequest(
		val user_id: Long,
		val day_count: Int? = 0
) : BaseRequest()
