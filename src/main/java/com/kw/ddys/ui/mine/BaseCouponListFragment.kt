/*
 * Provides the shared coupon list screen and leaves the presenter to subclasses. The nested
 * Adapter colors each row's text and status strip by the coupon's status, and shows a stamp image
 * for expired or used coupons. initView puts an empty-state fragment into the android.R.id.empty
 * slot.
 */
package com.kw.ddys.ui.mine

import android.graphics.Color
import android.view.View
import com.dalmezo.util.hide
import com.dalmezo.util.setBackgroundTint
import com.dalmezo.util.show
import com.garravio.base.ui.base.ItemMarginDecoration
import com.garravio.base.ui.base.SingleTypePageListFragment
import com.garravio.base.ui.base.adapter.SimpleAdapter
import com.garravio.base.ui.pub.EmptyListFragment
import com.garravio.base.utils.toFormat
import com.kw.ddys.R
import com.kw.ddys.data.dto.CouponListResponse
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import org.jetbrains.anko.support.v4.withArguments
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

abstract class BaseCouponListFragment : SingleTypePageListFragment<CouponListResponse.Item>() {
    override fun createAdapterDelegate() = Adapter()
    /**
     * Applies 8 dp of spacing, converted to pixels. activity!! requires the fragment to be
     * attached when the decoration is built.
     */
    override fun defaultItemDecoration(): ItemMarginDecoration = ItemMarginDecoration(activity!!.dip(8))

    class Adapter : SimpleAdapter<CouponListResponse.Item>(R.layout.coupon_item_layout) {
        override fun isForViewType(item: Any) = item is CouponListResponse.Item

        override fun updateView(item: CouponListResponse.Item) {
            // Status 1 gets the orange tint and every other value gets grey, the same split that
            // statusColor uses.
            view<android.view.View>(R.id.status).setBackgroundTint(if (item.status == 1) Color.rgb(248, 164, 88) else Color.rgb(191, 191, 191))
            textView(R.id.tvCardType).textColor = statusColor(item.status)
            setText(R.id.tvCouponValue, item.money.toFormat()).textColor = statusColor(item.status)
            setText(R.id.tvTitle, item.coupon_info.title).textColor = statusColor(item.status)
            setText(R.id.tvContent, item.coupon_info.notes)
            // end_time goes through Joda DateTime and is printed as a date only, in yyyy-MM-dd
            // form, after the prefix text.
            setText(R.id.tvValidPeriod, "有效期至${DateTime(item.end_time).toString(ISODateTimeFormat.date())}").textColor = statusColor(item.status)
            // -1 shows the expired stamp and 0 the used stamp. Every other status, including 1,
            // hides the image, so a recycled row never keeps a stamp from an earlier item.
            when (item.status) {
                -1 -> {
                    imageView(R.id.ivStatus).show()
                        .run {
                            this.setImageResource(R.drawable.coupon_status_expired)
                        }

                }

                0 -> {
                    imageView(R.id.ivStatus).show()
                        .run {
                            this.setImageResource(R.drawable.coupon_status_used)
                        }
                }

                else -> {
                    imageView(R.id.ivStatus).hide()
                }
            }
        }

        // Returns purple only for status 1 and grey for any other value.
        private fun statusColor(status: Int): Int {
            return if (status == 1) Color.rgb(148, 90, 189) else Color.rgb(191, 191, 191)
        }

    }

    override fun initView(view: View) {
        // Allowing state loss means the commit does not throw if it runs after the activity has
        // saved its state.
        fm.beginTransaction()
            .replace(android.R.id.empty, EmptyListFragment().withArguments("image" to R.drawable.ic_empty_coupon, "info" to "您暂无优惠券哦！"))
            .commitAllowingStateLoss()
    }

}
