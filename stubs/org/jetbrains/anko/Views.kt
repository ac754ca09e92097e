// Stand-in for Anko (org.jetbrains.anko), written for this project: the view helpers and the small layout DSL
// its code calls (include, find, verticalLayout/linearLayout/progressBar, view properties).
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import org.jetbrains.anko.internals.AnkoInternals

/** Inflates [layoutId] without a parent, runs [init] on it and returns it; the caller adds it where it belongs. */
inline fun <T : View> Context.include(layoutId: Int, init: T.() -> Unit): T {
    @Suppress("UNCHECKED_CAST")
    val view = AnkoInternals.wrapContextIfNeeded(this, 0).layoutInflater.inflate(layoutId, null) as T
    view.init()
    AnkoInternals.addView(this, view)
    return view
}

@Suppress("UNCHECKED_CAST")
inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T

inline fun Context.verticalLayout(init: _LinearLayout.() -> Unit): LinearLayout {
    val layout = _LinearLayout(this)
    layout.orientation = LinearLayout.VERTICAL
    layout.init()
    AnkoInternals.addView(this, layout)
    return layout
}

inline fun Context.linearLayout(init: _LinearLayout.() -> Unit): LinearLayout {
    val layout = _LinearLayout(this)
    layout.init()
    AnkoInternals.addView(this, layout)
    return layout
}

/** Adds a new ProgressBar to this view group and returns it. */
fun ViewManager.progressBar(): ProgressBar {
    val group = this as ViewGroup
    val bar = ProgressBar(group.context)
    group.addView(bar)
    return bar
}

open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    /** Gives the receiver LinearLayout.LayoutParams of [width] x [height] and returns it. */
    fun <T : View> T.lparams(
        width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    ): T {
        layoutParams = LinearLayout.LayoutParams(width, height)
        return this
    }
}

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var View.backgroundColor: Int
    get() = throw UnsupportedOperationException("View.backgroundColor cannot be read")
    set(value) = setBackgroundColor(value)

var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("ImageView.imageResource cannot be read")
    set(value) = setImageResource(value)

var View.leftPadding: Int
    get() = paddingLeft
    set(value) = setPadding(value, paddingTop, paddingRight, paddingBottom)

var View.topPadding: Int
    get() = paddingTop
    set(value) = setPadding(paddingLeft, value, paddingRight, paddingBottom)
