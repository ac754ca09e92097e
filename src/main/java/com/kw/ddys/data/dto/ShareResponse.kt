/*
 * Reply carrying the title, desc, icon and link strings for sharing.
 */
package com.kw.ddys.data.dto

class ShareResponse(
    val title: String,
    val desc: String,
    val icon: String,
    val link: String

) : BaseResponse()
