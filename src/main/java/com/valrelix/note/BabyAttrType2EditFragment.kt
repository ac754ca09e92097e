/*
 * Builds an edit form for a baby record attribute with two options. A grid of option icons
 * switches between a paired left/right duration input and a single amount input. On submit, the
 * active input is checked and formatted into a text value that is passed to the presenter.
 * initBody calls addBreastFeed with option 0, which stores the selected index, attribute id and
 * format templates in fields. Tapping a grid cell calls addBreastFeed again with that index.
 * btnSubReq reads those fields and the fragment's edit texts, so it depends on addBreastFeed
 * having run for the current selection.
 */
package com.valrelix.note

import android.graphics.Color
import android.support.v7.widget.GridLayout
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalmezo.util.GlideUtils
import com.dalmezo.util.ToastUtil
import com.dalmezo.util.hide
import com.dalmezo.util.isNullOrEmpty
import com.dalmezo.util.addViews
import com.dalmezo.util.screenWidth
import com.dalmezo.util.show
import com.valrelix.note.utils.JumpUtil
import com.garravio.base.ui.widgets.ClearEditText
import com.kw.ddys.data.dto.BabyToolsAttrResponse
import org.jetbrains.anko.dip
import org.jetbrains.anko.layoutInflater
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.textColor
import java.util.Date

class BabyAttrType2EditFragment : BabyAttrBaseEditFragment() {

    override fun layoutBodyResID(): Int {
        return R.layout.fm_baby_attr_breast_feed
    }

    /**
     * Id of the chosen attr_list entry, sent to the presenter as a string.
     */
    private var attrId: Long = 0
    /**
     * 0 selects the left/right duration layout; btnSubReq treats any other value as the single
     * amount layout.
     */
    private var mSelectPos = 0
    /**
     * The four template fields below hold one %s each, filled by String.format in btnSubReq with
     * the typed text.
     */
    private var attrValue = ""
    private var attrTitleValue = ""
    private var attrLeftValue = ""
    private var attrRightValue = ""

    override fun initBody(item: BabyToolsAttrResponse, rootBody: LinearLayout) {
        val tvLearn = rootBody.findViewById(R.id.tvLearn) as TextView
        // The learn link is visible only when the base class's mLink is non-empty.
        if (TextUtils.isEmpty(mLink)) {
            hide(tvLearn)
        } else {
            show(tvLearn)
        }
        addBreastFeed(item, rootBody)

        tvLearn.onClick {
            JumpUtil.startWebActivity(ctx, "学习护理经验", mLink)
        }
    }

    /**
     * For option 0, validation passes when either left or right is filled. For option 1, etAttr
     * must be filled.
     */
    override fun btnSubReq(selectDate: Date, des: String, selectPhoto: List<String>) {
        if (mSelectPos == 0) {
            val etLeft = view!!.findViewById(R.id.etLeft) as ClearEditText
            if (TextUtils.isEmpty(etLeft.text.toString())) {
                val etRight = view!!.findViewById(R.id.etRight) as ClearEditText
                if (TextUtils.isEmpty(etRight.text.toString())) {
                    ToastUtil.showMessage("请先填写喂养时长")
                    return
                }
            }
        }
        if (mSelectPos == 1) {
            val etAttr = view!!.findViewById(R.id.etAttr) as ClearEditText
            if (TextUtils.isEmpty(etAttr.text.toString())) {
                ToastUtil.showMessage("请先填写喂养量")
                return
            }
        }
        // Example for option 0: with title T, left template "L %smin", left input 10 and right
        // empty, the value is "T L 10min". With both filled, the right part is appended after
        // another space.
        val value = when (mSelectPos) {
            0 -> {
                val etLeft = view!!.findViewById(R.id.etLeft) as ClearEditText
                if (TextUtils.isEmpty(etLeft.text.toString())) {
                    val etRight = view!!.findViewById(R.id.etRight) as ClearEditText
                    "$attrTitleValue " + String.format(attrRightValue, etRight.text.toString())
                } else {
                    val etRight = view!!.findViewById(R.id.etRight) as ClearEditText
                    if (TextUtils.isEmpty(etRight.text.toString())) {
                        val leftValue = String.format(attrLeftValue, etLeft.text.toString())
                        "$attrTitleValue $leftValue"
                    } else {
                        val leftValue = String.format(attrLeftValue, etLeft.text.toString())
                        val rightValue = String.format(attrRightValue, etRight.text.toString())
                        "$attrTitleValue $leftValue $rightValue"
                    }
                }
            }
            else -> {
                val etAttr = view!!.findViewById(R.id.etAttr) as ClearEditText
                String.format(attrValue, etAttr.text.toString())
            }
        }
        presenter.babyRecordAdd(attrId.toString(), value, selectDate, des, selectPhoto)
    }

    /**
     * Reads attr_list[0] and attr_list[1] whatever selectPos is, so the list needs at least two
     * entries. Option 0 also needs two extend attributes, and option 1 needs one.
     */
    fun addBreastFeed(item: BabyToolsAttrResponse, rootBody: LinearLayout, selectPos: Int = 0) {
        mSelectPos = selectPos
        // attrId is set before the grid is rebuilt, so it always matches the index just chosen.
        attrId = item.attr_list[selectPos].id
        val glAttr = rootBody.findViewById(R.id.glAttr) as GridLayout
        addBreastFeedItem(glAttr, item, rootBody, selectPos)
        val extend = item.attr_list[0].extend
        val extendUnit = item.attr_list[0].unit
        val tvTitle = rootBody.findViewById(R.id.tvTitle) as TextView
        val llBreast = rootBody.findViewById(R.id.llBreast) as LinearLayout
        val llAttr = rootBody.findViewById(R.id.llAttr) as LinearLayout
        // If the selected entry has no extend, neither branch runs. The templates, labels and
        // visible layout then keep their earlier state.
        if (selectPos == 0 && extend != null) {
            attrTitleValue = item.attr_list[0].title
            attrLeftValue = "${extend.attribute[0].title} %s$extendUnit"
            attrRightValue = "${extend.attribute[1].title} %s$extendUnit"
            show(tvTitle)
            show(llBreast)
            hide(llAttr)
            tvTitle.text = extend.title
            val tvLeft = rootBody.findViewById(R.id.tvLeft) as TextView
            tvLeft.text = extend.attribute[0].title
            val etLeft = rootBody.findViewById(R.id.etLeft) as ClearEditText
            etLeft.hint = extend.attribute[0].placeholder
            val tvRight = rootBody.findViewById(R.id.tvRight) as TextView
            tvRight.text = extend.attribute[1].title
            val etRight = rootBody.findViewById(R.id.etRight) as ClearEditText
            etRight.hint = extend.attribute[1].placeholder
        }
        // Entry 1's extend provides only the label and hint. The template is built from the
        // entry's own title and unit.
        val attrExt = item.attr_list[1].extend
        val attrUnit = item.attr_list[1].unit
        if (selectPos == 1 && attrExt != null) {
            attrValue = "${item.attr_list[1].title} %s$attrUnit"
            hide(tvTitle)
            hide(llBreast)
            show(llAttr)
            val tvAttr = rootBody.findViewById(R.id.tvAttr) as TextView
            tvAttr.text = attrExt.attribute[0].title
            val etAttr = rootBody.findViewById(R.id.etAttr) as ClearEditText
            etAttr.hint = attrExt.attribute[0].placeholder
            val tvUnit = rootBody.findViewById(R.id.tvUnit) as TextView
            tvUnit.text = "$attrUnit"
        }
    }

    /**
     * Hides the grid, then builds one cell per attr_list entry in rows of three through addViews.
     */
    private fun addBreastFeedItem(glAttr: GridLayout, item: BabyToolsAttrResponse, rootBody: LinearLayout, selectPos: Int = 0) {
        val attr_list = item.attr_list
        hide(glAttr)
        if (!attr_list.isNullOrEmpty()) {
            glAttr.addViews(attr_list, 3) { index, columns ->
                val view = ctx.layoutInflater.inflate(R.layout.fm_baby_attr_breast_feed_item, glAttr, false)
                //最好根据列的数量来设置宽度
                val width = (screenWidth(ctx) - ctx.dip(110)) / columns
                view.layoutParams.width = width
                val attrItem = attr_list[index]
                val ivAttrIcon = view.findViewById(R.id.ivAttrIcon) as ImageView
                val tvAttrName = view.findViewById(R.id.tvAttrName) as TextView
                // Only the cell whose index equals selectPos is marked selected and loads
                // img_select; the rest load img.
                ivAttrIcon.isSelected = index == selectPos
                GlideUtils.loadCircleImageView(
                    ctx,
                    ivAttrIcon,
                    if (ivAttrIcon.isSelected) attrItem.img_select else attrItem.img
                )
                tvAttrName.text = attrItem.title
                // Entries with is_exception equal to 1 show a red name; all others show gray.
                tvAttrName.textColor = if (attrItem.is_exception == 1) Color.RED else Color.parseColor("#666666")
                // Tapping calls addBreastFeed with this index. That resets attrId and mSelectPos,
                // rebuilds the grid and swaps the visible input layout.
                view.onClick {
                    addBreastFeed(item, rootBody, index)
                }
                glAttr.addView(view)
            }
        }
    }

}
