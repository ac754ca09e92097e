/*
 * Submits a record carrying only the inherited default attribute id and an empty value, with no
 * body layout or body views of its own.
 */
package com.valrelix.note

import android.widget.LinearLayout

import com.kw.ddys.data.dto.BabyToolsAttrResponse

import java.util.Date

class BabyAttrType4EditFragment : BabyAttrBaseEditFragment() {
    override fun layoutBodyResID(): Int {
        return 0
    }

    override fun initBody(item: BabyToolsAttrResponse, rootBody: LinearLayout) {

    }

    override fun btnSubReq(selectDate: Date, des: String, selectPhoto: List<String>) {
        presenter.babyRecordAdd(mDefaultAttrId.toString(), "", selectDate, des, selectPhoto)
    }
}
