/*
 * Extension and top-level helpers shared across the app: number formatting and BigDecimal
 * arithmetic, soft-keyboard and visibility toggles, reading and clearing text, logging exception
 * catchers, result-returning finish for activities and fragments, and opening or downloading files
 * through the system DownloadManager. Most view helpers return their receiver so calls can be
 * chained. The @JvmName call-form variants forward to the extension versions and give Java callers
 * distinct static names. The public download looks up an existing entry by encoded URI before
 * falling back to the private overload that enqueues a new request.
 */
package com.dalmezo.util

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Environment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewCompat
import android.support.v7.widget.GridLayout
import android.support.v7.widget.SearchView
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.ParseException
import java.util.LinkedHashSet

import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.db.asMapSequence
import org.jetbrains.anko.downloadManager
import org.jetbrains.anko.inputMethodManager
import org.jetbrains.anko.support.v4.act

import timber.log.Timber

/**
 * Maps each element through operation and keeps the first occurrence of each key in encounter
 * order, e.g. [1, 2, 3, 4] with it % 2 gives {1, 0}. Empty input yields an empty set.
 */
fun <T, K> Iterable<T>.keySet(operation: (T) -> K): Set<K> {
    val set = LinkedHashSet<K>()
    forEach {
        set.add(operation(it))
    }
    return set
}

/**
 * Starts activity T for a result through the host FragmentActivity. When the fragment is nested,
 * it passes the parent fragment so the result is delivered there. It does nothing when the
 * fragment's activity is not a FragmentActivity, including when it is null.
 */
private inline fun <reified T : Activity> Fragment.startActivityFromFragment(requestCode: Int, vararg params: Pair<String, Any?>) {
    if (activity is FragmentActivity) {
        (activity as FragmentActivity).startActivityFromFragment(
                parentFragment ?: this,
                Intent(activity as FragmentActivity, T::class.java).apply {
                    putExtras(bundleOf(*params))
                },
                requestCode
        )
    }
}

/**
 * Sets RESULT_OK with params packed into the result Intent's extras, then finishes; setResult must
 * come before finish for the caller to receive the data.
 */
fun <T : Activity> T.okFinish(vararg params: Pair<String, Any?>): T {
    setResult(Activity.RESULT_OK, Intent().apply { putExtras(bundleOf(*params)) })
    finish()
    return this
}

/**
 * Delegates to the host activity via act, so the whole activity finishes, not just the fragment.
 */
fun <T : Fragment> T.okFinish(vararg params: Pair<String, Any?>): T {
    act.okFinish(*params)
    return this
}

/**
 * The distinct JVM name keeps this call form from clashing in bytecode with the Fragment extension
 * above, which has the same parameters.
 */
@JvmName("okFinishFragment")
fun okFinish(fragment: Fragment, vararg params: Pair<String, Any?>): Fragment = fragment.okFinish(*params)

/**
 * Doubles and Floats get grouping and exactly two decimals (1234.5 -> "1,234.50"). Every other
 * Number is formatted as a whole number with grouping (1234 -> "1,234"). The inner return exits
 * the function directly from inside run.
 */
fun Number.moneyStyle(): String {
    return (this as? Double)?.run {
        return DecimalFormat("#,##0.00").format(this)
    } ?: (this as? Float)?.run {
        return DecimalFormat("#,##0.00").format(this)
    } ?: DecimalFormat("#,##0").format(this)
}

/**
 * Gives at most one fraction digit and no grouping, using DecimalFormat's default half-even
 * rounding: 2.25 -> "2.2", 3.0 -> "3".
 */
fun Number.decimalFormat(): String {
    return DecimalFormat("0.#").format(this)
}

/**
 * Drops a fraction that is exactly zero: 5.0 -> "5", 5.5 -> "5.5", -2.0 -> "-2", -2.5 -> "-2.5".
 * toInt truncates toward zero, so a positive value with a fraction lies above it and a negative
 * one below it.
 */
fun Double.stringStyle(): String {
    return when {
        this > 0 -> {
            when {
                this > toInt() -> toString()
                else -> toInt().toString()
            }
        }
        else -> when {
            this < toInt() -> toString()
            else -> toInt().toString()
        }
    }
}

/**
 * Parses grouped text such as "1,234.56" to 1234.56. Empty or unparseable text gives Double.NaN,
 * so callers must check isNaN. parse reads only the leading numeric prefix, so "12abc" gives 12.0.
 */
fun String.moneyStyle2Double(): Double {
    return if (TextUtils.isEmpty(this)) {
        Double.NaN
    } else {
        DecimalFormat("#,##0.00").run {
            roundingMode = RoundingMode.DOWN
            try {
                parse(this@moneyStyle2Double).toDouble()
            } catch (e: ParseException) {
                Double.NaN
            }
        }
    }
}

/**
 * Forces the keyboard open for this view through the application context from AppBridge, then
 * requests focus.
 */
fun View.showSoftInput() {
    AppBridge.AppContext().inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_FORCED)
    requestFocus()
}

/**
 * Returns the InputMethodManager's result for hiding the keyboard attached to this view's window
 * token.
 */
fun View.hideSoftInputFromWindow(): Boolean {
    return AppBridge.AppContext().inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * @return null success
 * @return exception failure
 */
fun ignoreException(f: () -> Unit): Exception? {
    // Runs f and turns any Exception into a return value after logging it; Errors and other
    // Throwables still propagate.
    return try {
        f()
        null
    } catch (e: Exception) {
        Timber.e(e, "")
        e
    }
}

/**
 * @return success
 * @return def failure
 */
fun <T> ignoreException(def: T, f: () -> T): T {
    // Returns f's value, or def when f throws; def is evaluated before f runs.
    return try {
        f()
    } catch (e: Exception) {
        Timber.e(e, "")
        def
    }
}

fun TextView.clearText() {
    when {
        this is Editable -> this.editableText.clear()
        else -> text = ""
    }
}

/**
 * Clears the query without submitting it.
 */
fun SearchView.clearText() {
    setQuery("", false)
}

/**
 * Treats null and empty alike; because the receiver is nullable, it can be called on a null
 * reference without ?.
 */
fun Collection<*>?.isNullOrEmpty(): Boolean {
    return this == null || isEmpty()
}

fun Context.openFile(file: File) {
    val intent = Intent()
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    intent.action = Intent.ACTION_VIEW
    val uri = Uri.fromFile(file)
    intent.data = uri
    try {
        startActivity(intent)
    } catch (e: Exception) {
        Timber.e(e, "")
        ToastUtil.showMessage("文件无法识别")
    }
}

/**
 * Returns null, and opens nothing, when the fragment has no context.
 */
fun Fragment.openFile(file: File): Unit? {
    return context?.openFile(file)
}

fun Context.download(
        url: String,
        title: String,
        config: ((DownloadManager.Request) -> Unit)? = null
): Long {
    // Percent-encodes everything except the listed reserved characters and %, so URL structure and
    // existing escapes stay intact. findDownload uses the same encoding so its lookups match.
    val uri = Uri.parse(Uri.encode(url, ":/?#[]@!$&'()*+,;=%"))
    // use closes the cursor once the first row whose uri column matches has been turned into a
    // map.
    return downloadManager.query(DownloadManager.Query()).use {
        it.asMapSequence().firstOrNull { current ->
            current["uri"] == uri.toString()
        }
    }?.run {
        // A successful entry has its completion broadcast re-sent. A paused or failed one is
        // removed and enqueued afresh. Any other status is left alone and just returns its
        // existing id.
        when ((get(DownloadManager.COLUMN_STATUS) as Number).toInt()) {
            DownloadManager.STATUS_SUCCESSFUL -> {
                sendBroadcast(
                        Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(
                                DownloadManager.EXTRA_DOWNLOAD_ID,
                                get("_id") as Long
                        )
                )
            }
            DownloadManager.STATUS_PAUSED, DownloadManager.STATUS_FAILED -> {
                downloadManager.remove(get("_id") as Long)
                // Returns from the whole function with the new id, skipping the id read below.
                return download(downloadManager, uri, title, config)
            }
        }
        get("_id") as Long
    } ?: download(downloadManager, uri, title, config)
}

/**
 * Saves into the public Downloads directory under the URL's last path segment, shows a
 * notification, and lets the media scanner index the file. config runs last, so callers can
 * override any of these before enqueue.
 */
private fun download(
        downloadManager: DownloadManager,
        uri: Uri,
        title: String,
        config: ((DownloadManager.Request) -> Unit)? = null
): Long {
    val request = DownloadManager.Request(uri)
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.lastPathSegment)
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
    request.allowScanningByMediaScanner()
    request.setTitle(title)
    config?.invoke(request)
    ToastUtil.showMessage("开始下载")
    return downloadManager.enqueue(request)
}

/**
 * Returns the first DownloadManager row for the URL as a column-to-value map, or null when there
 * is none.
 */
fun Context.findDownload(url: String): Map<String, Any?>? {
    val uri = Uri.parse(Uri.encode(url, ":/?#[]@!$&'()*+,;=%"))
    return downloadManager.query(DownloadManager.Query()).use {
        it.asMapSequence().firstOrNull { current ->
            current["uri"] == uri.toString()
        }
    }
}

/**
 * The !! asserts that Html.fromHtml returned non-null.
 */
fun String.formatHtml(): Spanned = Html.fromHtml(this)!!

/**
 * Sizes the grid for data in rows of column cells and calls itemHandler(index, column) once per
 * item in row-major order. It adds no views itself. For example, 7 items in 3 columns give 3 rows
 * and restSize 1, so indexes 0..5 and then 6. Existing children are removed first, and column must
 * be above zero.
 */
fun <T> GridLayout.addViews(data: List<T>, column: Int, itemHandler: ((Int, Int) -> Unit)? = null) {
    show()
    removeAllViews()
    val rowTotal = Math.ceil(data.size / (column * 1.0)).toInt()
    rowCount = rowTotal
    columnCount = column
    val restSize = data.size % column
    for (row in 0 until rowTotal) {
        val columnLen = if (row == rowTotal - 1 && restSize != 0) restSize else column
        for (col in 0 until columnLen) {
            itemHandler?.invoke(row * column + col, column)
        }
    }
}

fun Context.orderCommit(cityCode: Int, currentCityCode: Int, role: Int, handler: (() -> Unit)? = null) {
    if (cityCode == currentCityCode) {
        handler?.invoke()
    } else {
        handler?.invoke()
    }
}

/**
 * show, hide and invisible set visibility and return the receiver; GONE frees layout space while
 * INVISIBLE keeps it.
 */
fun <T : View> T.show(): T {
    visibility = View.VISIBLE
    return this
}

fun <T : View> T.hide(): T {
    visibility = View.GONE
    return this
}

fun <T : View> T.invisible(): T {
    visibility = View.INVISIBLE
    return this
}

/**
 * Adds this view to [parent] at [index] (-1: at the end) and returns it.
 */
fun <T : View> T.addTo(parent: ViewGroup, index: Int = -1): T {
    parent.addView(this, index)
    return this
}

/**
 * Tints the background with [color] and returns the view, so calls can be chained.
 */
fun <T : View> T.setBackgroundTint(color: Int): T {
    ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color))
    return this
}

/** The view's text, trimmed. */
fun TextView.getString(): String = text.toString().trim()

/**
 * Call form of the getString extension, under a distinct JVM name.
 */
@JvmName("getStringOf")
fun getString(tv: TextView): String = tv.getString()

/**
 * The getter's JVM name keeps it from clashing with the getString extension, which compiles to the
 * same static signature.
 */
val TextView.string: String @JvmName("stringOf") get() = getString()

/**
 * True when every view has text other than blanks.
 */
fun VerifyNotEmpty(vararg tv: TextView): Boolean = tv.all { !TextUtils.isEmpty(it.getString()) }

/**
 * Like [VerifyNotEmpty]; the first empty view's hint is shown as a toast.
 */
fun VerifyNotEmptyAndShowToast(vararg tv: TextView): Boolean {
    // Stops at the first view whose trimmed text is empty, so only that view's hint is shown. With
    // no empty view it returns true and shows no toast.
    val empty = tv.firstOrNull { TextUtils.isEmpty(it.getString()) } ?: return true
    ToastUtil.showMessage(empty.hint)
    return false
}

/** a / b rounded half up to [scale] decimals. */
@JvmName("divFloatOf")
fun divFloat(a: Number, b: Number, scale: Int): Double =
        BigDecimal(a.toString()).divide(BigDecimal(b.toString()), scale, RoundingMode.HALF_UP).toDouble()

/**
 * Converting through toString makes BigDecimal use the short decimal form, so 0.1 stays 0.1; for
 * example, 1.divFloat(3, 2) -> 0.33. A zero divisor throws ArithmeticException.
 */
fun Number.divFloat(b: Number, scale: Int): Double = divFloat(this, b, scale)

/** The remainder of a / b. */
fun modFloat(a: Number, b: Number): Double =
        BigDecimal(a.toString()).remainder(BigDecimal(b.toString())).toDouble()

/**
 * Computes the exact product of the decimal strings and converts to Double only at the end:
 * 0.1.multiplyFloat(3) -> 0.3, not 0.30000000000000004.
 */
fun Number.multiplyFloat(b: Number): Double =
        BigDecimal(toString()).multiply(BigDecimal(b.toString())).toDouble()

/** show/hide/decimalFormat in call form, for callers that pass the receiver as the argument. */
@JvmName("showView")
fun show(v: View?) {
    // Null views are ignored.
    v?.show()
}

@JvmName("hideView")
fun hide(v: View?) {
    v?.hide()
}

@JvmName("decimalFormatOf")
fun decimalFormat(n: Number): String = n.decimalFormat()
