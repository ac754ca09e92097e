/*
 * AdvertBookMsg request carrying a single integer type.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("AdvertBookMsg")
class AdvertBookMsgRequest(
        val type: Int
) : BaseRequest()
