/*
 * Draws one month as a ring chart: a grey disc, six day labels placed around it at 60-degree
 * steps, a purple wedge for each day marked "1" in the day map, and the month label in the middle.
 * Every constructor calls initPaint, so the paints are set before the first onDraw. Callers supply
 * data with notifyData and the label with setMonthText. All geometry is taken from the view's
 * width, so the drawing assumes a square area.
 */
package com.garravio.base.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.dalmezo.util.Utils

import org.joda.time.DateTime

import kotlin.math.cos
import kotlin.math.sin

class MonthChart : View {

    constructor(context: Context) : super(context) {
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet, defaultStyle: Int) : super(context, attrs, defaultStyle) {
        initPaint()
    }

    private val mBgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mOccupyPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mOutSidePaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val mCenterPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val DEFAULT_SIZE = 200
    private val rectF = RectF()
    private val bgColor = Color.parseColor("#EEEEEE")
    private val occupyColor = Color.parseColor("#C396C3")
    private val outSideColor = Color.BLACK
    private val centerColor = Color.BLACK
    private var currentMonth = DateTime.now().monthOfYear().get()
    /**
     * Keys are day numbers as strings and a value of "1" marks the day. Entries build up across
     * notifyData calls and are never removed.
     */
    private var dayMap = HashMap<String, String>()
    private var monthText = ""

    /**
     * Text sizes are converted from sp to pixels, so the labels follow the user's font-size
     * setting.
     */
    fun initPaint() {
        mBgPaint.isAntiAlias = true
        mBgPaint.color = bgColor
        mBgPaint.style = Paint.Style.FILL
        mOccupyPaint.isAntiAlias = true
        mOccupyPaint.color = occupyColor
        mOccupyPaint.style = Paint.Style.FILL
        mOutSidePaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, resources.displayMetrics)
        mOutSidePaint.color = outSideColor
        mCenterPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics)
        mCenterPaint.color = centerColor
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The radius is 3/10 of the width; for width 200, (200 - 80) / 2 gives 60. The centre's y
        // also uses width.
        val radius = (width - (2 * width / 5)) * 1.0f / 2
        val centerX = width * 1.0f / 2
        val centerY = width * 1.0f / 2

        canvas.drawCircle(centerX, centerY, radius, mBgPaint)

        // Label x sits at x*60 degrees clockwise from 12 o'clock: x=0 shows "1", and the rest show
        // x*5 (5 to 25).
        for(x in 0..5) {
            var text = ((x * 5) + 1).toString()
            if(x != 0) {
                text = (x * 5).toString()
            }
            // For x=1, radius 60 and width 200, x1 = 100 + 0.866*60 ≈ 152 and y1 = 100 - 0.5*60 =
            // 70. Here width/2 is integer division.
            val x1 = sin(Math.PI / 3 * x).toFloat() * radius + width / 2
            var y1 = width / 2 - cos(Math.PI / 3 * x).toFloat() * radius
            var x2 = x1
            var y2 = y1
            // The offsets push each label off the circle. Right-side labels start 5dp to the
            // right. Left-side labels move left by their own width plus 5dp so they end before the
            // edge. The bottom label's baseline drops by the text height minus 5dp, since drawText
            // places text above its baseline.
            when (x) {
                0 -> {
                    x2 = x1 - (Utils.dp2px(context, 5))
                    y2 = y1 - (Utils.dp2px(context, 2))
                }
                1 -> {
                    x2 = x1 + (Utils.dp2px(context, 5))
                }
                2 -> {
                    x2 = x1 + (Utils.dp2px(context, 5))
                }
                3 -> {
                    y2 = y1 + mOutSidePaint.descent() - mOutSidePaint.ascent() - Utils.dp2px(context, 5)
                    x2 = x1 - (Utils.dp2px(context, 5))
                }
                4 -> {
                    x2 = x1 - mOutSidePaint.measureText(text) - (Utils.dp2px(context, 5))
                }
                5 -> {
                    x2 = x1 - mOutSidePaint.measureText(text) - (Utils.dp2px(context, 5))
                }
            }
            canvas.drawText(text, x2, y2, mOutSidePaint)
        }
        // No stroke width is set on this paint, so with the default of 0 the arc bounds match the
        // disc.
        val strokeWidth = mCenterPaint.strokeWidth
        val left = width / 2 - radius - strokeWidth / 2
        val top = width / 2 - radius - strokeWidth / 2
        val right = width / 2 + radius + strokeWidth / 2
        val bottom = width / 2 + radius + strokeWidth / 2
        rectF.set(left, top, right, bottom)
        dayMap.entries.forEach {
            val key = it.key
            val value = it.value
            // Only values exactly equal to "1" are drawn. A key that is not numeric makes toFloat
            // throw NumberFormatException.
            if(value != null && value == "1") {
                // A 30-day month spread over the full circle, each marked day drawn as a 13 degree wedge
                var  start = key.toFloat() / 30 * 360 - 103
                // drawArc measures angles clockwise from 3 o'clock. Day 1 starts at 12 - 103 = -91
                // degrees, just left of 12 o'clock. Day 15 starts at 77 and ends at 90, which is 6
                // o'clock.
                var end = 13f
                canvas.drawArc(rectF, start, end,true, mOccupyPaint)
            }
        }

        // The text is centred horizontally. Putting the baseline a third of the text height below
        // centre roughly centres it vertically.
        val textWidth = mCenterPaint.measureText(monthText)
        val textHeight = mCenterPaint.descent() - mCenterPaint.ascent()
        canvas.drawText(monthText, centerX - textWidth / 2, centerY + textHeight / 3, mCenterPaint)
    }

    /**
     * invalidate triggers a redraw, which also picks up day data passed earlier through
     * notifyData.
     */
    fun setMonthText(month: Int) {
        monthText = month.toString() + "月"
        invalidate()
    }

    /**
     * A null map is ignored. Otherwise entries are merged into the existing map without clearing
     * it, and no redraw is requested here.
     */
    fun notifyData(dayMap: HashMap<String, String>?) {
        dayMap?.let {
            this.dayMap.putAll(dayMap)
        }
    }

}
