/*
 * Keeps one Application in a process-wide field. Injection must run before AppContext or either
 * broadcast helper; otherwise they throw IllegalStateException. Both helpers go through
 * LocalBroadcastManager, so broadcasts stay within this process.
 */
package com.dalmezo.util

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager

/**
 * Holds the Application for the modules that cannot see the app's own App class.
 */
object AppBridge {
    private var app: Application? = null

    /**
     * A later call replaces the Application stored before.
     */
    fun Injection(app: Application) {
        this.app = app
    }

    fun AppContext(): Context = app ?: throw IllegalStateException("AppBridge.Injection was not called")

    fun sendLocalBroadcast(intent: Intent) {
        LocalBroadcastManager.getInstance(AppContext()).sendBroadcast(intent)
    }

    fun registerLocalReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        LocalBroadcastManager.getInstance(AppContext()).registerReceiver(receiver, filter)
    }
}
