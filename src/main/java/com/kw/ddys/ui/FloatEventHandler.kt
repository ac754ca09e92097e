/*
 * Shows or hides the fragment's iv_float image according to the type carried by each FloatEvent.
 */
package com.kw.ddys.ui

import android.util.Log
import android.widget.ImageView
import com.dalmezo.util.hide
import com.dalmezo.util.show
import com.garravio.base.rx.FloatEvent
import com.kw.ddys.R

class FloatEventHandler(
    private val subscriber: BusSubscriber
) : (FloatEvent) -> Unit {

    override fun invoke(it: FloatEvent) {
        val type = it.type
        Log.i("IndexFragmentV2", "type--$type")
        //0：隐藏 非0：显示
        when {
            // Only 0 hides; any other value, including negatives, shows. requireView needs the
            // fragment's view to exist.
            type == 0 -> subscriber.fragment.requireView().findViewById<ImageView>(R.id.iv_float).hide()
            else -> subscriber.fragment.requireView().findViewById<ImageView>(R.id.iv_float).show()
        }
    }
}
