/*
 * Dialog that reads a partner order item from the "item" argument and fills its labels with dates,
 * withdrawal status, amounts, contact details and order number. Tapping the phone label dials it,
 * and the close icon dismisses the dialog.
 */
package com.kw.ddys.ui.pub

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_INCLUSIVE
import android.text.style.ForegroundColorSpan
import com.garravio.base.ui.base.BaseDialogFragment
import com.kw.ddys.R
import com.kw.ddys.data.dto.PartnerOrderIndexResponse
import kotlinx.android.synthetic.main.fragment_bonus_dialog.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.makeCall
import org.joda.time.DateTime

class BonusDialogFragment: BaseDialogFragment() {
    private var mItem: PartnerOrderIndexResponse.Item? = null
    override fun layoutResID() = R.layout.fragment_bonus_dialog

    override fun initView() {
        super.initView()
        // arguments must be set or !! throws; a missing or wrongly typed "item" leaves mItem null,
        // so the labels keep their layout text.
        mItem = arguments!!.getSerializable("item") as? PartnerOrderIndexResponse.Item
        if (mItem is PartnerOrderIndexResponse.Item) {
            tvTime.text = DateTime(mItem!!.create_at).toString("yyyy/MM/dd")
            // Both the date label and the appointment label are formatted from create_at.
            tvAppoint.text = "预约时间：${DateTime(mItem!!.create_at).toString("yyyy年MM月dd日")}"
            // Status 3 shows as withdrawn in the def33 color; any other status shows as not
            // withdrawn in red.
            tvStatus.text = if (mItem!!.status==3) "已提现" else "未提现"
            tvStatus.setTextColor(if (mItem!!.status==3) ContextCompat.getColor(ctx, R.color.def33) else Color.RED)
            // toInt truncates, so an amount of 12.9 is shown as ￥12.
            tvMoney.text = "￥${mItem!!.money.amount.toInt()}"
            tvPhone.text = mItem!!.phone
            tvTitle.text = mItem!!.title
            tvName.text = mItem!!.username
            val spannableString = SpannableStringBuilder("订单金额：")
            spannableString.append("￥${mItem!!.total_money.amount.toInt()}")
            // Start index 5 is the length of the five-character prefix, so only the appended
            // amount turns red.
            spannableString.setSpan(ForegroundColorSpan(Color.RED), 5, spannableString.length, SPAN_EXCLUSIVE_INCLUSIVE)
            tvTotal.text = spannableString
            tvOrderOn.text = "订单编号：${mItem!!.order_no}"
        }
    }

    override fun initListener() {
        super.initListener()
        // Dials whatever the label shows, which is the item's phone when an item was given.
        tvPhone.onClick { makeCall(tvPhone.text.toString()) }
        ivClose.onClick { dismiss() }
    }
}
