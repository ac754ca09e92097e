package com.garravio.base.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * Tab text with a red dot in its upper right corner while tips are shown.
 */
class TipTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AppCompatTextView(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }
    private val radius = 4 * resources.displayMetrics.density
    private var tips = false

    fun showTips() {
        tips = true
        invalidate()
    }

    fun hideTips() {
        tips = false
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (tips) {
            // Right of the centred text, level with the top padding.
            val textRight = width / 2f + getPaint().measureText(text.toString()) / 2
            val cx = Math.min(textRight + radius, width - radius)
            canvas.drawCircle(cx, paddingTop + radius * 2, radius, paint)
        }
    }
}
