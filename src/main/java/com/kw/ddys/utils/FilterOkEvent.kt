/*
 * An Event carrying five read-only values, of which only day is non-nullable.
 */
package com.kw.ddys.utils

import com.garravio.base.rx.Event

import java.util.Date

class FilterOkEvent(val predictDay: Date?, val day: Int, val level: String?, val age: Int?,val province:Int?):Event() {

}
