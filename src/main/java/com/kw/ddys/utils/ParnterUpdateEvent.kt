/*
 * Event with no payload, posted to the bus as a plain signal.
 */
package com.kw.ddys.utils

import com.garravio.base.rx.Event

class ParnterUpdateEvent: Event()
