/*
 * Response carrying a single count_yuesao integer on top of BaseResponse.
 */
package com.kw.ddys.data.dto

class AdvertBookCountResponse(
        val count_yuesao: Int
) : BaseResponse()
