/*
 * Paged request tagged VideoListCourse; category_id is nullable, so the caller may pass null
 * instead of a category.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("VideoListCourse")
class VideoListRequest(pageInfo: PageInfo, val category_id: Long?) : PageRequest(pageInfo) {

}
