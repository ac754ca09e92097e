/*
 * An ImageView whose height follows its width: the measured height is the width spec size times a
 * scale factor read from the ScaleImageView_scale attribute, which defaults to 1.0.
 */
package com.garravio.base.ui.widgets

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.View

import com.garravio.base.R

class ScaleImageView : AppCompatImageView{
    private var scale: Float = 1.0f

    constructor(context: Context):this(context, null)
    constructor(context: Context, attrs: AttributeSet?):this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defaultStyle:Int):super(context, attrs, defaultStyle){
        var typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleImageView)
        scale = typedArray.getFloat(R.styleable.ScaleImageView_scale,1.0f)
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Adding 0.5 before truncating rounds to the nearest pixel; a width of 301 at scale 0.5
        // gives 150.5 + 0.5, which becomes 151.
        setMeasuredDimension(widthMeasureSpec, (View.MeasureSpec.getSize(widthMeasureSpec)*scale + 0.5f).toInt())
    }
}
