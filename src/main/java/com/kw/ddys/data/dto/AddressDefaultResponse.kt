/*
 * Default-address response whose fields keep their empty-string or zero defaults unless written;
 * private setters block changes from outside the class.
 */
package com.kw.ddys.data.dto

class AddressDefaultResponse : PageResponse() {
    val nickname: String = ""
    val mobile: String = ""
    val address: String = ""
    var id: Long = 0
            private set
    var provice: Int = 0
            private set
    var city: Int = 0
            private set
    var town: Int = 0
            private set
    var default: Int = 0
            private set
}
