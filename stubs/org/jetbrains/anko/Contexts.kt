// Stand-in for Anko (org.jetbrains.anko), written for this project: the Context helpers its code calls
// (ctx/act, startActivity, bundleOf, browse, runOnUiThread, dip/dimen, system services, progressDialog).
package org.jetbrains.anko

import android.app.Activity
import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import org.jetbrains.anko.internals.AnkoInternals
import java.io.Serializable

val Context.ctx: Context
    get() = this

val Activity.act: Activity
    get() = this

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    AnkoInternals.internalStartActivity(this, T::class.java, params)
}

/** Puts each value by its runtime type; a type a Bundle cannot hold throws IllegalArgumentException. */
@Suppress("UNCHECKED_CAST")
fun bundleOf(vararg params: Pair<String, Any?>): Bundle {
    val bundle = Bundle()
    for ((key, value) in params) {
        when (value) {
            null -> bundle.putSerializable(key, null)
            is Boolean -> bundle.putBoolean(key, value)
            is Byte -> bundle.putByte(key, value)
            is Char -> bundle.putChar(key, value)
            is Short -> bundle.putShort(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Float -> bundle.putFloat(key, value)
            is Double -> bundle.putDouble(key, value)
            is String -> bundle.putString(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is Bundle -> bundle.putBundle(key, value)
            is BooleanArray -> bundle.putBooleanArray(key, value)
            is ByteArray -> bundle.putByteArray(key, value)
            is CharArray -> bundle.putCharArray(key, value)
            is ShortArray -> bundle.putShortArray(key, value)
            is IntArray -> bundle.putIntArray(key, value)
            is LongArray -> bundle.putLongArray(key, value)
            is FloatArray -> bundle.putFloatArray(key, value)
            is DoubleArray -> bundle.putDoubleArray(key, value)
            is Array<*> -> when {
                value.isArrayOf<String>() -> bundle.putStringArray(key, value as Array<String?>)
                value.isArrayOf<CharSequence>() -> bundle.putCharSequenceArray(key, value as Array<CharSequence?>)
                value.isArrayOf<Parcelable>() -> bundle.putParcelableArray(key, value as Array<Parcelable?>)
                else -> throw IllegalArgumentException("Bundle value $key has unsupported array type ${value.javaClass.name}")
            }
            is Parcelable -> bundle.putParcelable(key, value)
            is Serializable -> bundle.putSerializable(key, value)
            else -> throw IllegalArgumentException("Bundle value $key has unsupported type ${value.javaClass.name}")
        }
    }
    return bundle
}

/** Opens [url] in a viewer; ActivityNotFoundException reaches the caller when nothing handles it. */
fun Context.browse(url: String, newTask: Boolean = false): Boolean {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    if (newTask) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    // Unlike Anko's browse, which catches ActivityNotFoundException and returns false, this stub
    // returns true whenever startActivity returns.
    startActivity(intent)
    return true
}

fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() === Looper.getMainLooper()) {
        f()
    } else {
        Handler(Looper.getMainLooper()).post { f() }
    }
}

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun View.dip(value: Int): Int = context.dip(value)

fun Context.dimen(resource: Int): Int = resources.getDimensionPixelSize(resource)

val Context.layoutInflater: LayoutInflater
    get() = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

val Context.inputMethodManager: InputMethodManager
    get() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

val Context.downloadManager: DownloadManager
    get() = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

/** A horizontal progress dialog with [message] and [title], set up by [init] and shown. */
fun Context.progressDialog(
    message: CharSequence? = null,
    title: CharSequence? = null,
    init: ProgressDialog.() -> Unit = {}
): ProgressDialog {
    val dialog = ProgressDialog(this)
    dialog.isIndeterminate = false
    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
    if (message != null) dialog.setMessage(message)
    if (title != null) dialog.setTitle(title)
    dialog.init()
    dialog.show()
    return dialog
}
