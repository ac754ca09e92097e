/*
 * Open reply base that adds one id, defaulting to 0, for subclasses.
 */
package com.kw.ddys.data.dto

open class SingleIdResponse : BaseResponse() {

    val id: Long = 0
}
