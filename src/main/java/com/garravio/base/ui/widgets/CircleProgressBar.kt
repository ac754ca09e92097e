/*
 * Draws a square ring: a full background circle plus a progress arc that starts at the top and
 * sweeps clockwise in proportion to progress over max. Colors, stroke width, progress and max come
 * from XML attributes, with defaults as fallback, and the colors and width are set into two Paints
 * once in the constructor. setProgress changes only the numbers and requests a redraw.
 */
package com.garravio.base.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.garravio.base.R
import org.jetbrains.anko.dip
import kotlin.math.min

class CircleProgressBar : View {


    private val DEFAULT_BG_COLOR = Color.parseColor("#7A16BD")
    private val DEFAULT_PROGRESS_COLOR = Color.parseColor("#EEA21B")
    private var DEFAULT_CIRCLE_WIDTH: Int = 0
    private var DEFAULT_SIZE: Int = 0

    private var mBgColor = 0
    private var mProgressColor = 0
    private var mCircleWidth = 0

    private var mMax = 0
    private var mRectF: RectF
    private var mProgress = 0

    private lateinit var mBgPaint: Paint
    private lateinit var mProgressPaint: Paint

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defaultStyle: Int) : super(context, attributeSet, defaultStyle) {
        DEFAULT_CIRCLE_WIDTH = context.dip(10)
        DEFAULT_SIZE = context.dip(100)

        mBgColor = DEFAULT_BG_COLOR
        mProgressColor = DEFAULT_PROGRESS_COLOR
        mCircleWidth = DEFAULT_CIRCLE_WIDTH
        mMax = 100

        mRectF = RectF()
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.CircleProgressBar)
        mBgColor = array.getColor(R.styleable.CircleProgressBar_backgroundColor, DEFAULT_BG_COLOR)
        mCircleWidth = array.getDimensionPixelSize(R.styleable.CircleProgressBar_circleWidth, DEFAULT_CIRCLE_WIDTH)
        mProgressColor = array.getColor(R.styleable.CircleProgressBar_progressColor, DEFAULT_PROGRESS_COLOR)
        mProgress = array.getInteger(R.styleable.CircleProgressBar_progress, 0)
        mMax = array.getInteger(R.styleable.CircleProgressBar_max, 100)
        array.recycle()

        mBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = mBgColor
            style = Paint.Style.STROKE
            strokeWidth = mCircleWidth.toFloat()
        }

        mProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = mProgressColor
            style = Paint.Style.STROKE
            strokeWidth = mCircleWidth.toFloat()
            strokeCap = Paint.Cap.ROUND
        }
    }

    fun setProgress(progress: Int, max: Int = 100) {
        mProgress = progress
        mMax = max
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // Any size mode other than EXACTLY, such as wrap_content, falls back to 100dp, and the
        // smaller side is used for both, so the view is always square; for example, an exact 300
        // by 200 measures as 200 by 200.
        val width = if (widthMode == MeasureSpec.EXACTLY) widthSize else DEFAULT_SIZE
        val height = if (heightMode == MeasureSpec.EXACTLY) heightSize else DEFAULT_SIZE
        val retSize = min(width, height)
        setMeasuredDimension(retSize, retSize)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The radius is inset by half the stroke so the stroke stays inside the view; a width of
        // 200 with a stroke of 10 gives radius 95, centered at 100, and the stroke reaches exactly
        // to the edge.
        val radius = (width - mCircleWidth) / 2.0f
        canvas.drawCircle(width / 2.0f, width / 2.0f, radius, mBgPaint)

        // The arc is drawn only for progress from 1 to max, so 0, negative or over-max values, or
        // a max of 0, leave just the background ring and never divide by zero.
        if (1 <= mProgress && mMax >= mProgress) {
            mRectF.set(mCircleWidth * 1.0f / 2, mCircleWidth * 1.0f / 2, width * 1.0f - mCircleWidth * 1.0f / 2, width * 1.0f - mCircleWidth * 1.0f / 2)
            // The sweep starts at -90 degrees, the top; a progress of 25 out of 100 sweeps 90
            // degrees, ending at the right side.
            canvas.drawArc(mRectF, -90.0f, mProgress * 1.0f / mMax * 360, false, mProgressPaint)
        }
    }


}
