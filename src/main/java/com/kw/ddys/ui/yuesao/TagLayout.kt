package com.kw.ddys.ui.yuesao

import android.support.v4.content.ContextCompat
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.kw.ddys.R
import org.jetbrains.anko.dip

/**
 * Shows each label as a small text tag (the labels and certificates of a nurse on her detail page,
 * R.id.tagLabel / R.id.tagCard), replacing the tags shown before.
 */
internal fun FlexboxLayout.setAdapter(labels: List<String>) {
    removeAllViews()
    labels.forEach { label ->
        val tag = TextView(context).apply {
            text = label
            textSize = 12f
            setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
            setPadding(dip(8), dip(2), dip(8), dip(2))
        }
        addView(tag, FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, 0, dip(8), dip(8))
        })
    }
}
