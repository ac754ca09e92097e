/*
 * Serializable base for responses; it declares no fields of its own.
 */
package com.kw.ddys.data.dto

import java.io.Serializable

open class BaseResponse : Serializable {
}
