/*
 * Response with the corp's title, id, contact and display fields; strings start empty, the id at
 * -1.
 */
package com.kw.ddys.data.dto

class CorpInfoResponse: BaseResponse() {
    var title: String = ""
    var corp_id: Long = -1
    var contact: String = ""
    var contact_xue: String = ""
    var awt_kefu: String = ""
    var logo_width: String = ""
    var chat_link: String = ""
}
