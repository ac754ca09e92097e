/*
 * Request tagged VideoView that carries only video_id beyond BaseRequest.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("VideoView")
class VideoDetailRequest(val video_id: Long) : BaseRequest()
