/*
 * Request tagged VideoShare that carries only video_id beyond BaseRequest.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("VideoShare")
class VideoShareRequest(val video_id: Long) : BaseRequest()
