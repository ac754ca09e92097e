/*
 * Draws a radar-style chart centred in the view, with 16 spokes (copies), in four layers painted
 * in order. The layers are a filled outer polygon, a filled inner polygon whose vertex distances
 * come from intArrs, white spokes from the centre to each outer vertex, and a label plus its value
 * beside each vertex. Labels come from a string-array resource loaded at construction and can be
 * replaced through setResArray. Nothing is drawn until setInArray has been called, and onDraw also
 * requires the orientation captured in onMeasure to equal 1.
 */
package com.garravio.base.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View

import com.dalmezo.util.screenWidth
import com.garravio.base.R

import org.jetbrains.anko.dip

/**
 * 多边形百分比图
 */
class PercentageView : View {

    /**
     * 外面多边形
     */
    private val outSidePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 里面多边形
     */
    private val inSidePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 线的颜色
     */
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 字体颜色
     */
    private val textPaint: Paint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Height used whenever the height spec is not EXACTLY.
     */
    private val defaultSize = context.dip(40)

    private val DEFAULT_BG_COLOR = Color.parseColor("#D0A1F1")

    /**
     * 背景颜色
     */
    private var bgColor = DEFAULT_BG_COLOR

    /**
     * 多边形多少等边
     */
    private var copies = 16

    /**
     * 外面多边形
     */
    private val path = Path()

    /**
     * 里面多边形
     */
    private val inSidePath = Path()



    /**
     * 字符串值
     */
    private var mStringArrs: Array<String>? = null

    /**
     * Stays false until setInArray runs, so a freshly inflated view draws an empty canvas.
     */
    private var isDraw: Boolean = false

    /**
     * Gap in pixels that drawText adds between a vertex and its label, horizontally on the sides
     * and vertically at top and bottom.
     */
    private var padding = context.dip(7)

    /**
     * Orientation recorded in onMeasure; onDraw only draws when it is 1, the value of
     * Configuration.ORIENTATION_PORTRAIT.
     */
    private var mOrianient = 1

    /**
     * One value per vertex, 16 to match copies; each value is a percentage of the outer radius, so
     * 0 sits at the centre and 100 on the outer polygon.
     */
    private var intArrs: Array<Int>? = arrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)

    /**
     * Without an AttributeSet this constructor skips initStyle; resources must be loaded before
     * initPaint, as in the other two.
     */
    constructor(context: Context?) : super(context) {
        initRes()
        initPaint()
    }

    constructor(context: Context?, attrs: AttributeSet) : super(context, attrs) {
        initRes()
        initStyle(context, attrs)
        initPaint()
    }

    constructor(context: Context?, attrs: AttributeSet, defaultStyle: Int) : super(context, attrs, defaultStyle) {
        initRes()
        initStyle(context, attrs)
        initPaint()
    }

    /**
     *  初始化画笔
     */
    fun initPaint() {
        //外圈
        outSidePaint.color = bgColor
        outSidePaint.strokeWidth = 1f
        outSidePaint.isAntiAlias = true
        outSidePaint.style = Paint.Style.FILL

        inSidePaint.color = Color.parseColor("#FFC001")
        inSidePaint.strokeWidth = 1f
        inSidePaint.isAntiAlias = true
        inSidePaint.style = Paint.Style.FILL

        linePaint.color = Color.WHITE
        linePaint.strokeWidth = 2f
        linePaint.isAntiAlias = true
        linePaint.style = Paint.Style.FILL

        // 12sp is converted to pixels with the display metrics, so the text follows the user's
        // font scale setting.
        textPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
    }

    fun initRes() {
        // drawText reads entry i for each vertex, so this array needs at least copies entries or
        // get(i) throws.
        mStringArrs = resources.getStringArray(R.array.yeosao_info)
    }

    fun setBgColor(resColor: Int) {
        bgColor = resColor
        // initPaint has already copied the old bgColor into the paint, so the paint must be
        // updated too before invalidate redraws.
        outSidePaint.color = resColor
        invalidate()
    }

    /**
     * 初始化设置
     */
    fun initStyle(context: Context?, attrs: AttributeSet) {

    }

    //设置view的测量宽高
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Stored here and read in onDraw, so a rotation only takes effect after the next measure
        // pass.
        mOrianient = resources.configuration.orientation
        var widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        val heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec)
        var height = heightSize
        //当view的宽为wrap_content时，须设置一个默认值
        if (widthSpecMode != View.MeasureSpec.EXACTLY) {
            // Any width spec that is not EXACTLY becomes the screen width minus 20dp.
            widthSize = context.screenWidth() - context.dip(20)
        }
        //当view的高为wrap_content时，须设置一个默认值
        if (heightSpecMode != View.MeasureSpec.EXACTLY) {
            height = defaultSize
        }
        setMeasuredDimension(widthSize, height)
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (isDraw && mOrianient == 1) {
            //外多边形
            drawOutSide(canvas)
            //里面多边形
            drawInSide(canvas)
            //线
            drawLine(canvas)
            //字
            drawText(canvas)
        }
    }

    fun drawOutSide(canvas: Canvas) {
        // The radius is half of ceil(width / 2), about a quarter of the width; with width 1000 it
        // is 500 / 2 = 250 px.
        val edgeLength = width - width / 2
        val x = 1F * edgeLength / 2
        path.moveTo(1F * width / 2, height / 2 - x)
        for (i in 0..copies - 1) {
            // Angles run clockwise from the top because x uses sin and y subtracts cos; i = 4
            // gives 90°, the rightmost vertex.
            val a = 360F / copies * i
            val pointFX = width / 2 + (x * Math.sin(Math.PI / 180 * a)).toFloat()
            val pointFY = height / 2 - (x * Math.cos(Math.PI / 180 * a)).toFloat()
            path.lineTo(pointFX, pointFY)
        }
        path.close()
        canvas.drawPath(path, outSidePaint)
    }

    fun drawInSide(canvas: Canvas) {
        val edgeLength = width - width / 2
        val x = 1F * width / 2
        val y: Float = height.toFloat() / 2
        // Pixels per percentage point: with width 1000, 500 / 2 / 100 = 2.5, so a value of 100
        // lands on the 250 px outer radius and 40 lands at 100 px.
        val step: Float = 1F * edgeLength / 2 / 100

        //x1,y1为起点坐标
        inSidePath.reset()
        inSidePath.moveTo(x, y - step * intArrs!!.get(0))

        //依次连到每个角度上按百分比缩放后的点
        for (i in 0..copies - 1) {
            // Counter-clockwise from the top (i = 1 gives 337.5°), the reverse of the outer
            // polygon and spokes; drawText uses the same order, so label i sits on value i's
            // spoke.
            val a = 360 - 360F / copies * i
            val pointFX = width / 2 + (intArrs!!.get(i) * step * Math.sin(Math.PI / 180 * a)).toFloat()
            val pointFY = height / 2 - (intArrs!!.get(i) * step * Math.cos(Math.PI / 180 * a)).toFloat()
            inSidePath.lineTo(pointFX, pointFY)
        }
        inSidePath.close()
        canvas.drawPath(inSidePath, inSidePaint)
    }

    /**
     * 画线
     */
    fun drawLine(canvas: Canvas) {
        val edgeLength = width - width / 2
        val x = 1F * edgeLength / 2
        for (i in 0..copies - 1) {
            val a = 360F / copies * i
            val pointFX = width / 2 + (x * Math.sin(Math.PI / 180 * a)).toFloat()
            val pointFY = height / 2 - (x * Math.cos(Math.PI / 180 * a)).toFloat()
            canvas.drawLine(1F * width / 2, 1F * height / 2, pointFX, pointFY, linePaint)
        }
    }

    /**
     * 画字
     */
    fun drawText(canvas: Canvas) {
        val edgeLength = width - width / 2
        val x = 1F * edgeLength / 2
        for (i in 0..copies - 1) {
            val a = 360F - 360F / copies * i
            var pointFX = width / 2 + (x * Math.sin(Math.PI / 180 * a)).toFloat()
            var pointFY = height / 2 - (x * Math.cos(Math.PI / 180 * a)).toFloat()

            var s1 = mStringArrs!!.get(i)
            var s2 = intArrs!!.get(i).toString()

            var width1 = textPaint.measureText(s1)
            val height1 = -textPaint.ascent() + textPaint.descent()


            var width2 = textPaint.measureText(s2)

            // Shifting left by half the label width centres the label on the vertex, and a third
            // of the text height drops the baseline so the text sits roughly level with it.
            pointFX -= width1 / 2
            pointFY += height1 / 3

            // On the left half, the label plus value end just left of the vertex, clamped so they
            // never start before x = 0.
            if (a > 180 && a < 360) {
                pointFX -= width2 + width1 / 2 + padding
                if (pointFX < 0) {
                    pointFX = 0F
                }
            } else if (a > 0 && a < 180) {
                // On the right half, the text starts past the vertex, clamped so label plus value
                // stay within the view width.
                pointFX += width1 / 2 + padding
                if (pointFX + width1 + width2 > width) {
                    pointFX = width - width1 - width2
                }
            }

            // The bottom vertex (i = 8: 360 − 22.5 × 8 is exactly 180) moves its text below the
            // point; the top vertex (i = 0, a = 360) moves it above.
            if (a == 180F) {
                pointFY += padding + height1 / 3
            }

            if (a == 360F) {
                pointFY -= padding + height1 / 3
            }

            textPaint.color = Color.parseColor("#999999")
            canvas.drawText(s1, pointFX, pointFY, textPaint)
            textPaint.color = Color.parseColor("#9556BF")
            // The value is drawn immediately after the label, in a second colour.
            canvas.drawText(s2, pointFX + width1, pointFY, textPaint)

        }
    }

    fun setResArray(stringArray: Array<String>) {
        mStringArrs = stringArray
    }

    /**
     * Replaces the per-vertex values and enables drawing.
     */
    fun setInArray(intArrs: Array<Int>?) {
        if (intArrs != null && intArrs.isNotEmpty()) {
            Log.i("PercentageView", "this.intArrs--" + this.intArrs!!.size)
        }
        Log.i("PercentageView", "array--" + intArrs!!.size)
        // An array of the same length replaces the field by reference, so later writes by the
        // caller show up on the next draw.
        if (this.intArrs!!.size == intArrs.size) {
            this.intArrs = intArrs
        } else {
            // Any other length is copied into the existing array: a 10-value input zero-fills
            // indices 10–15, and a 20-value input keeps only its first 16 values.
            for (i in this.intArrs!!.indices) {
                if (i < intArrs.size) {
                    this.intArrs!!.set(i, intArrs.get(i))
                } else {
                    this.intArrs!!.set(i, 0)
                }
                Log.i("PercentageView", "i--" + i + "--array[i]--" + intArrs.getOrNull(i) + "--this.intArrs!![i]--" + this.intArrs!![i])

            }

        }
        Log.i("PercentageView", "this.intArrs--" + this.intArrs!!.size)
        // Turns on drawing in onDraw, then invalidate schedules the redraw.
        isDraw = true

        invalidate()
    }


}
