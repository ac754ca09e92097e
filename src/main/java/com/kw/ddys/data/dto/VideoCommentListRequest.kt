/*
 * Paged request tagged VideoCommentList that adds video_course_id to the page info.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("VideoCommentList")
class VideoCommentListRequest(pageInfo: PageInfo, val video_course_id: Long) :
    PageRequest(pageInfo) {

}
