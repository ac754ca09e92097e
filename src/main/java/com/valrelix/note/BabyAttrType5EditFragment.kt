/*
 * Edits a record for a baby attribute whose options appear as a vertical list of icon rows, with
 * no row selected at first. initBody sets up the learn link and builds the list. Tapping a row
 * reruns addBreastFeed with that row's index; it redraws the rows first and only then stores the
 * chosen id and value. btnSubReq refuses to submit until some row has been picked.
 */
package com.valrelix.note

import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dalmezo.util.GlideUtils
import com.dalmezo.util.ToastUtil
import com.dalmezo.util.hide
import com.dalmezo.util.isNullOrEmpty
import com.dalmezo.util.show
import com.valrelix.note.utils.JumpUtil
import com.kw.ddys.data.dto.BabyToolsAttrResponse

import java.util.Date

import org.jetbrains.anko.layoutInflater
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.textColor

class BabyAttrType5EditFragment : BabyAttrBaseEditFragment() {
    override fun layoutBodyResID(): Int {
        return R.layout.fm_baby_attr_type_5
    }

    override fun initBody(item: BabyToolsAttrResponse, rootBody: LinearLayout) {
        val tvLearn = rootBody.findViewById<TextView>(R.id.tvLearn)
        // The learn link appears only when mLink holds text; tapping it opens that link in a web
        // page.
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
        // attrId stays 0 until a row is tapped, so a submit before any selection shows a toast
        // instead of sending.
        if (attrId <= 0) {
            ToastUtil.showMessage("请先选择护理状态")
            return
        }
        presenter.babyRecordAdd(attrId.toString(), attrValue, selectDate, des, selectPhoto)
    }

    /**
     * The default -1 matches no row, so the first build marks nothing selected and leaves the
     * stored fields untouched. For a real index, attrValue joins title and unit with no separator:
     * "Left" and "min" give "Leftmin".
     */
    private fun addBreastFeed(item: BabyToolsAttrResponse, rootBody: LinearLayout, selectPos: Int = -1) {

        val llAttr = rootBody.findViewById<LinearLayout>(R.id.llAttr)

        addBreastFeedItem(llAttr, item, rootBody, selectPos)
        if (selectPos >= 0) {
            mSelectPos = selectPos
            attrId = item.attr_list[selectPos].id
            attrValue = item.attr_list[mSelectPos].title + item.attr_list[mSelectPos].unit
        }
    }

    private fun addBreastFeedItem(llAttr: LinearLayout, item: BabyToolsAttrResponse, rootBody: LinearLayout, selectPos: Int = 0) {
        val attr_list = item.attr_list

        hide(llAttr)
        if (!attr_list.isNullOrEmpty()) {
            // Old rows are removed before rebuilding, so each tap replaces the list rather than
            // appending to it.
            llAttr.removeAllViews()
            show(llAttr)
            attr_list.forEachIndexed { index, item1 ->
                val childView = ctx.layoutInflater.inflate(R.layout.fm_baby_attr_type5_item, llAttr, false)

                val ivAttrIcon = childView.findViewById<ImageView>(R.id.ivAttrIcon)
                val ivSelect = childView.findViewById<ImageView>(R.id.ivSelect)
                val tvAttrName = childView.findViewById<TextView>(R.id.tvAttrName)

                // The icon's selected flag sets its selected drawable state, and the check mark
                // ivSelect is shown only on the chosen row.
                ivAttrIcon.isSelected = index == selectPos
                if (ivAttrIcon.isSelected) {
                    show(ivSelect)
                } else {
                    hide(ivSelect)
                }


                GlideUtils.loadNormalImageView(ctx, ivAttrIcon, item1.img)
                tvAttrName.text = item1.title
                tvAttrName.textColor = if (item1.is_exception == 1) Color.RED else Color.parseColor("#666666")

                childView.onClick {
                    addBreastFeed(item, rootBody, index)
                }

                llAttr.addView(childView)
            }

        }
    }
}
