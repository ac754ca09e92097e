/*
 * Builds one cell of the middle menu grid for a given position. It inflates the item layout, sizes
 * it to an equal share of the screen width and fills in the title, image and coloured price. It
 * then attaches a click that jumps to the item's link and appends the cell to the grid. The caller
 * supplies the position and the column count.
 */
package com.kw.ddys.ui

import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.dalmezo.util.GlideUtils
import com.dalmezo.util.screenWidth
import com.garravio.base.ui.widgets.ScaleImageView
import com.kw.ddys.R
import com.kw.ddys.data.dto.YuesaoHomeResponse
import com.kw.ddys.ui.IndexFragmentV2.HeaderAdapter
import com.kw.ddys.utils.JumpUtil
import org.jetbrains.anko.dip
import org.jetbrains.anko.layoutInflater
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx

internal class MenuMiddleItemAction(val adapter: HeaderAdapter, val item: YuesaoHomeResponse, val glMenuMiddle: GridLayout) : (Int, Int) -> Unit {
    override fun invoke(pos: Int, span: Int) {
        val newItem=item.menu_middle[pos] as YuesaoHomeResponse.YueSao
        val point = adapter.fragment.ctx.layoutInflater.inflate(R.layout.index_menu_middle_item, glMenuMiddle, false)
        val params = point.layoutParams
        // Width is the screen width less 40dp, split evenly by span; for example, a 1080px screen
        // at 3x density gives (1080 - 120) / 3 = 320px per cell.
        params.width = (screenWidth(adapter.fragment.ctx) - adapter.fragment.ctx.dip(40)) / span
        val tvTitle = point.findViewById<TextView>(R.id.tvTitleBig)
        tvTitle.text = newItem.title_big
        val imageView = point.findViewById<ScaleImageView>(R.id.ivThumb)
        val tvPrice = point.findViewById<TextView>(R.id.tvPrice)

        GlideUtils.loadNormalImageView(adapter.fragment.ctx, imageView, newItem.thumb)
        val builder = SpannableStringBuilder(newItem.price)
        builder.append("元/月起")
        // colour only the price, not the 4-character unit suffix
        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(adapter.fragment.ctx, R.color.colorPrimary2)), 0, builder.length - 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tvPrice.text = builder
        point.onClick (MenuMiddleClickAction(newItem, pos))
        glMenuMiddle.addView(point)
    }

    /**
     * Keeps the item and its grid position so that the jump knows which entry was tapped.
     */
    private inner class MenuMiddleClickAction(private val newItem: YuesaoHomeResponse.YueSao, private val position: Int) : (View?) -> Unit {
        override fun invoke(v: View?) {
            JumpUtil.jumpMenuMiddle(adapter.fragment.ctx, newItem.title_big, position, newItem.link)
        }
    }
}
