/*
 * Builds a form for a single attribute from the first entry of attr_list. That entry supplies the
 * attribute id, the unit, the label and the hint. On submit, the typed text is formatted with the
 * unit and passed to the presenter's babyRecordAdd. The learning link is shown only when mLink is
 * non-empty.
 */
package com.valrelix.note

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.dalmezo.util.ToastUtil
import com.dalmezo.util.hide
import com.dalmezo.util.show
import com.valrelix.note.utils.JumpUtil
import com.kw.ddys.data.dto.BabyToolsAttrResponse
import kotlinx.android.synthetic.main.fm_baby_attr_type_1.*
import org.jetbrains.anko.find
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import java.util.Date

class BabyAttrType1EditFragment : BabyAttrBaseEditFragment() {
    /**
     * Stays 0 when attr_list or the id of its first entry is null.
     */
    private var attrId: Long = 0
    /**
     * This is the template for the submitted value. With no extend data it stays "%s", so the text
     * is sent unchanged. With the unit "cm" it becomes "%scm", so "50" is sent as "50cm".
     */
    private var attrValue = "%s"
    override fun layoutBodyResID(): Int {
        return R.layout.fm_baby_attr_type_1
    }

    override fun initBody(item: BabyToolsAttrResponse, rootBody: LinearLayout) {
        val tvLearn = rootBody.find<TextView>(R.id.tvLearn)
        if (mLink.isNullOrEmpty()) {
            tvLearn.hide()
        } else {
            tvLearn.show()
        }
        // Only the first attribute entry is read; any others are ignored.
        val extend = item.attr_list?.get(0)?.extend
        attrId = item.attr_list?.get(0)?.id ?: 0
        // When extend is null, the label, hint and unit views keep their layout defaults and the
        // unit is not appended to the value.
        if (extend != null) {
            val unit = item.attr_list?.get(0)?.unit ?: ""
            attrValue = "%s$unit"
            // The title and placeholder come from the first item of extend.attribute.
            rootBody.find<TextView>(R.id.tvAttr).text = extend.attribute.get(0).title
            rootBody.find<EditText>(R.id.etAttr).hint = extend.attribute.get(0).placeholder
            rootBody.find<TextView>(R.id.tvUnit).text = unit.toString()
        }
        // Opens mLink in a web page, titled with the same text shown in the comment below.
        tvLearn.onClick {
            //学习护理经验
            JumpUtil.startWebActivity(ctx, "学习护理经验", mLink)
        }
    }

    override fun btnSubReq(selectDate: Date, des: String, selectPhoto: List<String>) {
        // The hint is used in the prompt so the message names the missing field.
        if (etAttr.text.toString().isNullOrEmpty()) {
            ToastUtil.showMessage("请先填写${etAttr.hint}")
        } else {
            // The id is sent as a string, and String.format puts the typed text in place of %s in
            // attrValue.
            presenter.babyRecordAdd(
                attrId.toString(),
                String.format(attrValue, etAttr.text.toString()),
                selectDate,
                des,
                selectPhoto
            )
        }
    }
}
