/*
 * An Event subclass with no fields, so only its type sets it apart.
 */
package com.kw.ddys.utils

import com.garravio.base.rx.Event

class AddAnswerEvent : Event() {

}
