/*
 * Paged response whose data reuses the Banner type from YuesaoHomeResponse.
 */
package com.kw.ddys.data.dto

class BannerListResponse : PageResponse() {
    val data: List<YuesaoHomeResponse.Banner> = listOf()
}
