package com.dalmezo.util

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.google.gson.Gson

/**
 * App-wide settings in the default SharedPreferences; a missing key reads as "", 0 or false.
 */
object PreferenceUtil {
    private val sp: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(AppBridge.AppContext())

    fun getString(key: String): String = sp.getString(key, "") ?: ""

    fun getBoolean(key: String): Boolean = sp.getBoolean(key, false)

    fun getInt(key: String): Int = sp.getInt(key, 0)

    fun getLong(key: String): Long = sp.getLong(key, 0L)

    fun setString(key: String, value: String?) {
        sp.edit().putString(key, value).apply()
    }

    fun setBoolean(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    fun setInt(key: String, value: Int) {
        sp.edit().putInt(key, value).apply()
    }

    fun setLong(key: String, value: Long) {
        sp.edit().putLong(key, value).apply()
    }

    /** Stored as a JSON array, read back with JsonUtil.json2List(getString(key), cls). */
    fun setList(key: String, list: List<*>?) {
        setString(key, Gson().toJson(list ?: emptyList<Any>()))
    }
}
