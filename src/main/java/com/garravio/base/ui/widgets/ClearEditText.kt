/*
 * Shows the end drawable only while the field has focus and text, and empties the field when a tap
 * lifts over it. The drawable is captured once. After that, the focus listener, the text watcher
 * and the start-up call all switch the end slot between it and null through setClearIconVisible.
 */
package com.garravio.base.ui.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * EditText with a clear button at its end, shown while it has focus and text; a tap on it empties
 * the text. The layout's drawableRight is the button, the platform's clear icon if none is set.
 */
class ClearEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                              defStyleAttr: Int = android.R.attr.editTextStyle) :
        AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Read after the superclass constructor has applied the layout's drawables. Bounds are set
     * here because setCompoundDrawables draws with whatever bounds a drawable already has.
     */
    private val clearDrawable: Drawable? = (compoundDrawables[2]
            ?: ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel))?.apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }

    init {
        setClearIconVisible(false)
        setOnFocusChangeListener { _, hasFocus -> setClearIconVisible(hasFocus && length() > 0) }
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setClearIconVisible(hasFocus() && (s?.length ?: 0) > 0)
            }
        })
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The end slot is non-null only while the button shows. The hit band lies between the
        // inner padding and the outer edge of the right compound area; for example, width 400,
        // totalPaddingRight 60 and paddingRight 10 give 340 < x < 390.
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null) {
            val inButton = event.x > width - totalPaddingRight && event.x < width - paddingRight
            if (inButton) setText("")
        }
        return super.onTouchEvent(event)
    }

    private fun setClearIconVisible(visible: Boolean) {
        val d = compoundDrawables
        setCompoundDrawables(d[0], d[1], if (visible) clearDrawable else null, d[3])
    }
}
