/*
 * Registers two bus handlers for IndexFragmentV2: location events and float events, each handler
 * reaching the fragment through this subscriber.
 */
package com.kw.ddys.ui

import com.garravio.base.rx.Bus
import com.garravio.base.rx.FloatEvent
import com.garravio.base.rx.LocationNewEvent

class BusSubscriber(
    val fragment: IndexFragmentV2
) : (Bus) -> Unit {
    override fun invoke(bus: Bus) {
        bus.subscribe(LocationNewEvent::class.java, LocationEventHandler(this))
        bus.subscribe(FloatEvent::class.java, FloatEventHandler(this))
    }
}
