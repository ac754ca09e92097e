/*
 * Forwards each new location's latitude and longitude to the fragment presenter's getLbsList, then
 * logs both values.
 */
package com.kw.ddys.ui

import android.util.Log
import com.garravio.base.rx.LocationNewEvent

class LocationEventHandler(
    private val subscriber: BusSubscriber
) : (LocationNewEvent) -> Unit {

    override fun invoke(it: LocationNewEvent) {
        val latitude = it.latitude
        val longitude = it.longitude
        subscriber.fragment.presenter.getLbsList(latitude, longitude)
        Log.i("IndexFragmentV2", "latitude--$latitude")
        Log.i("IndexFragmentV2", "longitude--$longitude")
    }
}
