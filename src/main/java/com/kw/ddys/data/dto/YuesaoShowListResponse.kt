/*
 * Paged list of image entries, each holding only a url, empty by default.
 */
package com.kw.ddys.data.dto

import java.io.Serializable

class YuesaoShowListResponse : PageResponse() {
    val data : List<Image> = emptyList()

    class Image(val url:String) : Serializable
}
