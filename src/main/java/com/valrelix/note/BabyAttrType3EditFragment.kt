/*
 * Edits a record for a baby attribute whose options appear as a three-column grid of icon tiles.
 * initBody sets up the learn link and builds the grid with the first option preselected. Tapping a
 * tile calls addBreastFeed again, which stores that option's id and value template and redraws the
 * tiles. btnSubReq sends whatever addBreastFeed last stored.
 */
package com.valrelix.note

import android.graphics.Color
import android.support.v7.widget.GridLayout
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dalmezo.util.GlideUtils
import com.dalmezo.util.addViews
import com.dalmezo.util.hide
import com.dalmezo.util.isNullOrEmpty
import com.dalmezo.util.screenWidth
import com.dalmezo.util.show
import com.valrelix.note.utils.JumpUtil
import com.kw.ddys.data.dto.BabyToolsAttrResponse

import java.util.Date

import org.jetbrains.anko.dip
import org.jetbrains.anko.layoutInflater
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.textColor

class BabyAttrType3EditFragment : BabyAttrBaseEditFragment() {
    override fun layoutBodyResID(): Int {
        return R.layout.fm_baby_attr_type_3
    }

    override fun initBody(item: BabyToolsAttrResponse, rootBody: LinearLayout) {
        val tvLearn = rootBody.findViewById<TextView>(R.id.tvLearn)
        // The learn link is shown only when mLink holds text, since tapping it opens that link in
        // a web page.
        if (TextUtils.isEmpty(mLink)) {
            hide(tvLearn)
        } else {
            show(tvLearn)
        }
        addBreastFeed(item, rootBody)

        tvLearn.onClick { JumpUtil.startWebActivity(ctx, "学习护理经验", mLink) }
    }

    private var attrId: Long = 0
    private var mSelectPos = 0
    private var attrValue = ""

    override fun btnSubReq(selectDate: Date, des: String, selectPhoto: List<String>) {
        // The %s in attrValue receives the selected index: for title "Left", unit "min" and index
        // 1, the value sent is "Left 1min".
        val goal = attrValue.format(mSelectPos)
        presenter.babyRecordAdd(attrId.toString(), goal, selectDate, des, selectPhoto)
    }

    /**
     * Index selectPos of attr_list must exist, so the default 0 needs at least one entry when
     * initBody calls this. attrId is set before the grid is rebuilt and attrValue after it, both
     * from the same index.
     */
    private fun addBreastFeed(item: BabyToolsAttrResponse, rootBody: LinearLayout, selectPos: Int = 0) {
        mSelectPos = selectPos
        attrId = item.attr_list[selectPos].id

        val glAttr = rootBody.findViewById<GridLayout>(R.id.glAttr)
        addBreastFeedItem(glAttr, item, rootBody, selectPos)
        attrValue = item.attr_list[mSelectPos].title + " %s" + item.attr_list[mSelectPos].unit

    }

    private fun addBreastFeedItem(glAttr: GridLayout, item: BabyToolsAttrResponse, rootBody: LinearLayout, selectPos: Int = 0) {
        val attr_list = item.attr_list

        hide(glAttr)
        if (!attr_list.isNullOrEmpty()) {
            glAttr.addViews(attr_list, 3) { index, column ->
                val childView = ctx.layoutInflater.inflate(R.layout.fm_baby_attr_breast_feed_item, glAttr, false)

                // Each tile gets an equal share of the screen width less 110dp; a 1080px screen at
                // density 3 with three columns gives (1080 - 330) / 3 = 250px.
                val childW = (screenWidth(ctx) - ctx.dip(110)) / column
                childView.layoutParams.width = childW

                val attrItem = attr_list[index]

                val ivAttrIcon = childView.findViewById<ImageView>(R.id.ivAttrIcon)
                val tvAttrName = childView.findViewById<TextView>(R.id.tvAttrName)

                // Only the selected tile loads img_select; every other tile loads img.
                GlideUtils.loadNormalImageView(ctx, ivAttrIcon, if (index == selectPos) attrItem.img_select else attrItem.img)
                tvAttrName.text = attrItem.title
                tvAttrName.textColor = if (attrItem.is_exception == 1) Color.RED else Color.parseColor("#666666")

                // A tap reruns addBreastFeed with this tile's index, which redraws every tile
                // against the new selection.
                childView.onClick {
                    addBreastFeed(item, rootBody, index)
                }

                glAttr.addView(childView)
            }

        }


    }
}
