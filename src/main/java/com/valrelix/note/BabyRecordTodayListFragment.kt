/*
 * Adds a confirm footer to the record list: tapping its button asks for confirmation and then
 * confirms that day's records through the presenter. The presenter decides when the footer is
 * visible, and an empty list always hides it.
 */
package com.valrelix.note

import com.dalmezo.util.AlertDialogUtil
import com.dalmezo.util.hide
import com.dalmezo.util.show
import kotlinx.android.synthetic.main.fm_baby_record_today.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import org.joda.time.DateTime

class BabyRecordTodayListFragment : BabyRecordListFragment() {

    override fun layoutResID(): Int = R.layout.fm_baby_record_today

    override fun initListener() {
        super.initListener()
        btnSub.onClick {
            AlertDialogUtil.show(ctx, "确认护理记录无误？", { _, _ ->
                val d = presenter.mDate ?: DateTime().toDate()
                // If no date argument was given, the confirmation uses the current time.
                presenter.confirmRecord(d) {
                    recordFooter.hide()
                }
            })
        }
    }

    /**
     * Only the footer is toggled here; the base class's own handling runs first.
     */
    override fun updateFooter(isShow: Boolean) {
        super.updateFooter(isShow)
        if (isShow) {
            recordFooter.show()
        } else {
            recordFooter.hide()
        }
    }

    override fun showEmptyView() {
        super.showEmptyView()
        // With no records there is nothing to confirm, so the footer is hidden.
        recordFooter.hide()
    }
}
