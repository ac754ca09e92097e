/*
 * Response for starting a payment that carries a charge string and wx pay data.
 */
package com.kw.ddys.data.dto

import java.io.Serializable

class OrderPayStartResponse : SingleIdResponse() {
    /**
     * Both properties are lateinit, so reading either before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var charge: String
    lateinit var charge_wx : PayData

    data class PayData(val mweb_url :String):Serializable
}
