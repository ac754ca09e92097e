/*
 * Singleton that wraps one Baidu LocationClient, built on the first startLocation call and reused
 * until reset stops and drops it.
 */
package com.kw.ddys.utils

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.dalmezo.util.AppBridge

object LocationHelper{

    private val mOption by lazy { LocationClientOption() }
    private var mLocationClient: LocationClient? = null

    fun startLocation(resultHandler: ((BDLocation) -> Unit)? = null){
        // Only the handler passed when the client is built gets registered; handlers given to
        // later calls are ignored until reset.
        if(mLocationClient == null){
            LocationClient.setAgreePrivacy(true)
            mLocationClient = LocationClient(AppBridge.AppContext())
            mLocationClient?.restart()
            mLocationClient?.registerLocationListener(object : BDAbstractLocationListener(){
                override fun onReceiveLocation(location: BDLocation) {
                    resultHandler?.invoke(location)
                }
            })
            mOption.setIsNeedAddress(true)
            mLocationClient?.setLocOption(mOption)
        }
        // Runs on every call, including repeat calls on an existing client.
        mLocationClient?.start()
    }

    fun reset(){
        mLocationClient?.stop()
        mLocationClient = null
    }
}
