// Stand-in for Anko (org.jetbrains.anko), written for this project: the listener helpers its code calls.
package org.jetbrains.anko

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RatingBar
import android.widget.TextView

fun View.onClick(l: (v: View?) -> Unit) {
    setOnClickListener { v -> l(v) }
}

fun View.onLongClick(l: (v: View?) -> Boolean) {
    setOnLongClickListener { v -> l(v) }
}

fun RatingBar.onRatingBarChange(l: (ratingBar: RatingBar?, rating: Float, fromUser: Boolean) -> Unit) {
    setOnRatingBarChangeListener { ratingBar, rating, fromUser -> l(ratingBar, rating, fromUser) }
}

fun TextView.textChangedListener(init: __TextWatcher.() -> Unit) {
    val watcher = __TextWatcher()
    watcher.init()
    addTextChangedListener(watcher)
}

class __TextWatcher : TextWatcher {
    private var _afterTextChanged: ((Editable?) -> Unit)? = null

    fun afterTextChanged(listener: (Editable?) -> Unit) {
        _afterTextChanged = listener
    }

    /**
     * Anko's __TextWatcher also lets init set this callback and onTextChanged; this stub has a
     * setter only for afterTextChanged, so both stay empty.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        _afterTextChanged?.invoke(s)
    }
}
