/*
 * Sets up process-wide state at startup: onCreate calls startInit, which registers this instance
 * with AppBridge, fixes Joda's default zone, runs a chain of private init steps that each return
 * this, then starts auto login and seeds default city preferences. Memory callbacks forward trim
 * signals to Glide, and the listener and receiver registered here route navigation requests and
 * token-expiry broadcasts from library code back into app classes.
 */
package com.kw.ddys

import android.annotation.TargetApi
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.support.multidex.MultiDex
import android.util.Log
import com.bumptech.glide.Glide
import com.dalmezo.util.AppBridge
import com.dalmezo.util.CityDownloadUtils
import com.dalmezo.util.JumpBridge
import com.dalmezo.util.PreferenceUtil
import com.garravio.base.rx.LogoutEvent
import com.garravio.base.rx.RxBus
import com.kw.ddys.data.AppConstant
import com.kw.ddys.data.model.CityModel
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.utils.JumpUtil
import org.joda.time.DateTimeZone

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        startInit()
    }

    fun startInit() {
        AppBridge.Injection(this)
        MultiDex.install(this)
        // Joda calls that pass no zone use this fixed offset of plus eight hours from UTC,
        // whatever the device setting.
        DateTimeZone.setDefault(DateTimeZone.forOffsetHours(8))
        System.out.print("Application")
        // Runs left to right: receiver, base URL preference, jump listener, then city data;
        // autoLogin below starts only after all of these have run.
        initLog().initBroadcast().initEnv().initJumpBridge().initLocation()
        UserModel.autoLogin()
        var isChooseCity = PreferenceUtil.getBoolean("isChooseCity")
        Log.i("App","isChooseCity--"+isChooseCity)
        // The default corp and city code are written only when the flag reads false, so a city the
        // user already chose is not overwritten on restart.
        if (!isChooseCity){
            // 刚进来app取默认城市
            PreferenceUtil.setLong("ConfigCorpKey",AppConstant.DEFAULT_CORP_ID)
            PreferenceUtil.setLong("ConfigCorpKeyCitycode",AppConstant.DEFAULT_CITY_CODE)
        }
    }

    //在程序的内存吃紧的时候会回调这个方法
    override fun onTrimMemory(level: Int) {
        //TRIM_MEMORY_COMPLETE					        完了, 基本上被杀
        //TRIM_MEMORY_RUNNING_CRITICAL		        这里警告你, 现在没了后台线程, 干掉一些缓存
        //TRIM_MEMORY_RUNNING_LOW				            现在没多少内存了, 释放资源先,不然会被杀的
        //TRIM_MEMORY_RUNNING_MODERATE			        这是一般情况, 一些进程正在运行, 系统有点慢.
        super.onTrimMemory(level)
        // When the UI is hidden the whole Glide memory cache is cleared; every level, this one
        // included, is then also passed to Glide's own trimMemory.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory()
        }
        //清理内存
        Glide.get(this).trimMemory(level)
    }

    //当本地没有可用内存而且LMK也终止所有后台进程时该方法会被回调，所以我们的app也会回调此函数
    override fun onLowMemory() {
        super.onLowMemory()
        Glide.get(this).clearMemory()
    }

    //lifecycle
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    fun registerActivityLifecycleCallback(callbacks: ActivityLifecycleCallbacks) {
        this.registerActivityLifecycleCallbacks(callbacks)
    }

    private fun initLog(): App {
        return this
    }

    private fun initJumpBridge(): App {
        // Lets library code that only knows JumpBridge open app screens; each callback hands its
        // arguments unchanged to the matching JumpUtil method.
        JumpBridge.initListener(object : JumpBridge.JumpCallBackListener{
            override fun startWebActivity(ctx: Context, title: String, url: String, cityCode: Long?) {
                JumpUtil.startWebActivity(ctx, title, url, cityCode)
            }

            override fun startImageDetails(ctx: Context, index: Int, images: MutableList<String>) {
                JumpUtil.startImageDetailsActivity(ctx,index, images)
            }

            override fun startJsLogin(ctx: Context, toPage: String) {
                JumpUtil.startJsLogin(ctx, toPage)
            }

        })
        return this
    }

    private fun initLocation(): App {
        CityDownloadUtils.initCity(applicationContext) {
            Log.i("AppCityTown",CityModel.findFirstTownName(103212))
        }
        return this
    }


    private fun initBroadcast(): App {
        // Only intents with the "All" action reach this receiver; the real command is read from
        // the "action" extra, where "TokenExpired" posts a LogoutEvent on RxBus and any other or
        // missing value is ignored.
        AppBridge.registerLocalReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                val action = intent.getStringExtra("action")
                when (action) {
                    "TokenExpired" -> {
                        RxBus.send(LogoutEvent())
                    }
                }
            }
        }, IntentFilter("All"))
        return this
    }

    private fun initEnv(): App {
        PreferenceUtil.setString("BaseUrlKey", "")
        return this
    }

}
