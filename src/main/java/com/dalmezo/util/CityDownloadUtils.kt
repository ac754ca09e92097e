/*
 * On a background thread, replaces the app's location.db database file with a copy of the bundled
 * raw resource. It then stores 2 under "LastCityVersionKey" and calls the optional callback.
 * isExistCityFile only checks whether that file exists.
 */
package com.dalmezo.util

import android.content.Context
import android.util.Log
import java.io.File
import kotlin.concurrent.thread

object CityDownloadUtils {
    fun initCity(context: Context, init: (() -> Unit)? = null) {
        // Everything below runs on a new worker thread, including init, so callers must switch
        // threads themselves before touching the UI.
        thread {

            val locationFile = getLocationFile(context)
            PreferenceUtil.getInt("LastCityVersionKey")
            // The old file is deleted and recreated empty so the copy below starts from zero
            // bytes. The parent directory is created first in case it is missing.
            locationFile.delete()

            locationFile.parentFile?.mkdirs()
            locationFile.createNewFile()

            locationFile.outputStream().use { out ->
                Log.i("hellllo",context.resources.openRawResource(R.raw.location).use { it.toString() })
                context.resources.openRawResource(R.raw.location).use { input ->
                    input.copyTo(out)
                }
            }
            // The version is recorded only after the copy has finished. If the copy throws, the
            // key and the callback are both skipped.
            PreferenceUtil.setInt("LastCityVersionKey", 2)
            init?.invoke()
        }
    }

    fun isExistCityFile(context: Context): Boolean {
        return getLocationFile(context).isFile
    }


    private fun getLocationFile(context: Context): File {
        return context.getDatabasePath("location.db")
    }
}
