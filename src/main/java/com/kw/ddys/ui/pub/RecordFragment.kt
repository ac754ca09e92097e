/*
 * Form that collects a remark, a contact name, a phone number and a date, then passes them with
 * the role to the presenter's record call. A role of 2 switches the hint and title text. The date
 * is picked through SelectDateFragment, stored in predictDay and shown as an ISO date such as
 * 2024-03-05. When the presenter calls complete, the form opens a RecordFinishFragment screen and
 * finishes itself.
 */
package com.kw.ddys.ui.pub

import android.view.View
import com.dalmezo.util.Utils
import com.dalmezo.util.VerifyNotEmptyAndShowToast
import com.dalmezo.util.getString
import com.dalmezo.util.okFinish
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.ui.pub.SelectDateFragment
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.R
import kotlinx.android.synthetic.main.fragment_record.*
import org.jetbrains.anko.onClick
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat
import java.util.Date

class RecordFragment : BaseFragment(), RecordView {

    private val presenter by lazy { createPresenter<RecordPresenter>() }

    /**
     * Starts as the current time and is the initial value of the date picker.
     */
    var predictDay: Date = Date()

    private var role: Int = 1

    override fun layoutResID() = R.layout.fragment_record

    override fun initView(view: View) {
        val bundle = arguments
        // Defaults to 1 when the key is absent, but the bundle itself must exist or this throws.
        role = bundle!!.getInt("role", 1)
        if (role == 2) {
            etRemark.hint = etRemark.hint.toString().replace("月嫂", "育婴师")
            tvTitle.text = "预约时间"
            tvDate.hint = "请选择预约时间"
        }
        // touch the lazy delegate so the presenter fragment is attached right away
        presenter
    }

    override fun initListener() {
        llDate.onClick {
            SelectDateFragment.show(fm, "请选择预产期", object : SelectDateFragment.OnDateResultCallBack {
                override fun onResult(item: Long) {
                    predictDay = Date(item)
                    tvDate.text = DateTime(predictDay).toString(ISODateTimeFormat.date())
                }
            }, predictDay.time)
        }

        btnSub.onClick {
            // Submits only when all four fields pass the check; tvDate is filled only by the
            // picker, so a date must have been chosen.
            if (VerifyNotEmptyAndShowToast(etRemark, etContact, etPhone, tvDate)) {
                presenter.record(etContact.getString(), etPhone.getString(), predictDay, etRemark.getString(), role)
            }
        }
    }

    override fun complete() {
        startActivity(SingleFragmentActivity.newInstance(context!!,SingleFragmentActivity.Option("提交成功",
                RecordFinishFragment::class.java)))
        okFinish(this)
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the screen pauses, for example when complete starts the
        // finish screen.
        Utils.hideInputMethod(activity)
    }

}
