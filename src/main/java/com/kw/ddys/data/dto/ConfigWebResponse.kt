/*
 * Response holding three mutable strings, each "" until it is set.
 */
package com.kw.ddys.data.dto

class ConfigWebResponse : BaseResponse() {
    var contact: String = ""
    var awt_kefu: String = ""
    var chat_link: String = ""
}
