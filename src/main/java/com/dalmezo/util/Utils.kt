/*
 * Stateless helpers for screen metrics, colour mixing, uri lookup, the soft keyboard and a
 * phone-number check. The system bar heights read framework dimensions by name and come out as 0
 * when the resource is absent. dp2px with a null context and contentUri2FilePath for non-file uris
 * use the Application from AppBridge. Both therefore need AppBridge.Injection first.
 */
package com.dalmezo.util

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.util.TypedValue
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.view.inputmethod.InputMethodManager

object Utils {

    fun dp2px(ctx: Context?, dp: Number): Int {
        val metrics = (ctx ?: AppBridge.AppContext()).resources.displayMetrics
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5, which gives
        // 28 px.
        return (dp.toFloat() * metrics.density + 0.5f).toInt()
    }

    fun getActionBarHeight(ctx: Context): Int {
        val tv = TypedValue()
        // If the theme does not resolve actionBarSize, the height is 0.
        return if (ctx.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            TypedValue.complexToDimensionPixelSize(tv.data, ctx.resources.displayMetrics)
        } else 0
    }

    fun getStatusBar(ctx: Context): Int = dimen(ctx, "status_bar_height")

    fun getNavigationBarHeight(ctx: Context): Int =
            if (checkDeviceHasNavigationBar(ctx)) dimen(ctx, "navigation_bar_height") else 0

    fun checkDeviceHasNavigationBar(ctx: Context): Boolean {
        // The framework's config_showNavigationBar flag decides when the device has it. Otherwise,
        // having neither a permanent menu key nor a back key means on-screen buttons.
        val id = ctx.resources.getIdentifier("config_showNavigationBar", "bool", "android")
        if (id > 0) return ctx.resources.getBoolean(id)
        return !ViewConfiguration.get(ctx).hasPermanentMenuKey() &&
                !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
    }

    private fun dimen(ctx: Context, name: String): Int {
        // getIdentifier returns 0 for a framework dimen that does not exist, and the height then
        // reads 0.
        val id = ctx.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) ctx.resources.getDimensionPixelSize(id) else 0
    }

    /** Mixes the two ARGB colours: ratio 0 gives [from], 1 gives [to]. */
    fun blendColors(from: Int, to: Int, ratio: Float): Int {
        val inverse = 1f - ratio
        // ushr keeps alpha unsigned where shr would sign-extend it. Example: opaque black and
        // opaque white at 0.5 give alpha 255 and each channel 127 (127.5 truncated).
        val a = (from ushr 24) * inverse + (to ushr 24) * ratio
        val r = (from shr 16 and 0xff) * inverse + (to shr 16 and 0xff) * ratio
        val g = (from shr 8 and 0xff) * inverse + (to shr 8 and 0xff) * ratio
        val b = (from and 0xff) * inverse + (to and 0xff) * ratio
        // Each channel is truncated, not rounded, before being packed back into ARGB.
        return (a.toInt() shl 24) or (r.toInt() shl 16) or (g.toInt() shl 8) or b.toInt()
    }

    /** Clamps [v] into min..max. */
    fun cling(min: Float, max: Float, v: Float): Float = Math.max(min, Math.min(max, v))

    /** The file path behind a content:// or file:// uri, or "" when there is none. */
    fun contentUri2FilePath(uri: Uri?): String {
        if (uri == null) return ""
        if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path ?: ""
        AppBridge.AppContext().contentResolver
                .query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
                    if (it.moveToFirst()) {
                        val index = it.getColumnIndex(MediaStore.Images.Media.DATA)
                        if (index >= 0) return it.getString(index) ?: ""
                    }
                }
        return ""
    }

    fun hideInputMethod(act: Activity?) {
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        val view = act?.currentFocus ?: return
        (act.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Mainland China mobile number: 11 digits starting with 1. */
    fun isMobileNo(s: String?): Boolean = s != null && Regex("^1\\d{10}$").matches(s.trim())
}
