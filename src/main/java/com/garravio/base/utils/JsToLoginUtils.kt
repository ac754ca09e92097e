/*
 * Base64-decodes the text after the marker into JSON. For a login action it finishes the activity
 * and opens login for the target page without user_id or token. Decode or parse failures are
 * logged and the URL is ignored.
 */
package com.garravio.base.utils

import android.app.Activity
import android.text.TextUtils
import android.util.Base64
import com.dalmezo.util.JumpBridge
import com.dalmezo.util.okFinish
import com.kw.ddys.data.dto.ActionResponse
import com.kw.ddys.data.net.GsonConverter
import timber.log.Timber

object JsToLoginUtils {
    val SPLIT_VALUE = "jjys/#"
    private val ACTION_LOGIN = "login"
    fun listenerBase64URL(act: Activity?, url: String) {
        if (TextUtils.isEmpty(url) || !url.contains(SPLIT_VALUE) || act == null) {
            return
        }
        var content = ""
        try {
            // Only the segment between the first marker and any next one is decoded, e.g.
            // "a/jjys/#abc" gives "abc".
            content = String(Base64.decode(url.split(SPLIT_VALUE)[1], Base64.DEFAULT), Charsets.UTF_8)
        } catch (e: Exception) {
            Timber.e(e, "")
        }
        if (TextUtils.isEmpty(content)) {
            return
        }

        val response = try {
            GsonConverter.gson.fromJson<ActionResponse>(content, ActionResponse::class.java)
        } catch (e: Exception) {
            Timber.e(e, "")
            return
        }
        if (response.func == ACTION_LOGIN) {
            act.okFinish()
            JumpBridge.startJsLogin(act, removeKey(response.topage, mutableListOf("user_id", "token")))
        }
    }

    // Drops the query parameters whose names are in keys from url
    private fun removeKey(url: String, keys: MutableList<String>): String {
        if (TextUtils.isEmpty(url) || !url.contains("?")) {
            return url
        }
        // Example: "h/p?x=1&token=t&y=2" becomes "h/p?x=1&y=2"; if every parameter is dropped,
        // "h/p?" is returned.
        var urlTemp = url.split("?")[0] + "?"
        try {
            val param = url.split("?")[1].split("&")
            for (s in param) {
                // A parameter's name is its text before the first "=", or the whole text when it
                // has none.
                if (!keys.contains(s.split("=")[0])) {
                    urlTemp += "$s&"
                }
            }
            urlTemp = urlTemp.removeSuffix("&")
        } catch (e: Exception) {
            Timber.e(e, "")
        }
        return urlTemp
    }
}
