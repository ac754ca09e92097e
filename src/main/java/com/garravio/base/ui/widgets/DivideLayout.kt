/*
 * Shows up to three image thumbnails from a list of image strings as equal square cells in one
 * horizontal row. addItem rebuilds the row on every call, and if the view has not been laid out
 * yet it also queues a one-shot pre-draw pass that calls addItem again once a width is known.
 * createInnerView sizes each cell from the current width and forwards clicks to the optional
 * listener.
 */
package com.garravio.base.ui.widgets

import android.content.Context
import android.support.v7.widget.LinearLayoutCompat
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout

import com.dalmezo.util.BitmapUtils
import com.dalmezo.util.GlideUtils
import com.dalmezo.util.Utils
import com.dalmezo.util.hide
import com.dalmezo.util.show

import org.jetbrains.anko.onClick

class DivideLayout : LinearLayoutCompat {

    /**
     * 每行item的数量
     */
    private val mCount = 3

    /**
     * Gap between cells, passed through Utils.dp2px before use and applied as the left margin of
     * every cell except the first.
     */
    private val mHorizontalSpacing = 10

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        orientation = HORIZONTAL
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    fun addItem(messages: List<String>?) {
        removeAllViews()
        if (messages == null || messages.isEmpty()) {
            hide()
            return
        }
        show()
        if (width == 0) {
            // The listener removes itself before rebuilding, so the rebuild runs only once;
            // returning true lets the pending draw go ahead.
            viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    viewTreeObserver.removeOnPreDrawListener(this)
                    addItem(messages)
                    return true
                }
            })
        }
        // Any strings beyond the first three are ignored.
        val max = if (messages.size > 3) mCount else messages.size
        for (i in 0 until max) {
            addView(createInnerView(i, messages[i]))
        }
    }

    private fun createInnerView(position: Int, data: String): View {
        // Example: a layout width of 330 px and a spacing of 10 px give (330 - 2*10)/3 = 103 by
        // integer division, then 103.5 truncates back to 103.
        val width: Int = ((width - (mCount - 1) * Utils.dp2px(context, mHorizontalSpacing)) / mCount + 0.5f).toInt()
        val view = RelativeLayout(context)
        val params = LinearLayoutCompat.LayoutParams(width, width)
        if (position != 0) {
            params.leftMargin = Utils.dp2px(context, mHorizontalSpacing)
        }
        view.layoutParams = params
        view.onClick {
            itemClickDivideListener?.itemClick(position, data)
        }
        val imageView = SquareImageView(context)
        imageView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        GlideUtils.loadNormalImageView(context, imageView, BitmapUtils.cropPic(data, width, width))
        view.addView(imageView)
        return view
    }

    interface ItemClickDivideListener {
        fun itemClick(position: Int, data: String)
    }

    private var itemClickDivideListener: ItemClickDivideListener? = null

    fun setItemClickDividerListener(listener: ItemClickDivideListener) {
        this.itemClickDivideListener = listener
    }

}
