/*
 * A list fragment that shows the coupons passed in its "data" argument. It renders rows with the
 * coupon list adapter and puts a count in the header text. The cancel button calls okFinish().
 */
package com.kw.ddys.ui.pub

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.dalmezo.util.okFinish
import com.garravio.base.ui.base.LineMarginDecoration
import com.garravio.base.ui.base.SingleTypeListFragment
import com.kw.ddys.R
import com.kw.ddys.data.dto.CouponListResponse
import com.kw.ddys.ui.mine.BaseCouponListFragment
import org.jetbrains.anko.dimen
import org.jetbrains.anko.onClick

class DialogCouponFragment : SingleTypeListFragment<CouponListResponse.Item>() {

    override fun layoutResID() = R.layout.fragment_dialog_coupon

    override fun defaultItemDecoration(): LineMarginDecoration {
        // The same small margin is passed as both decoration arguments.
        val s = activity!!.dimen(R.dimen.smallMargin)
        return LineMarginDecoration(s, s)
    }

    @Suppress("UNCHECKED_CAST")
    override fun initView(view: View) {
        // The bundle must exist and hold a serializable List of coupon items under "data". `!!`
        // throws without a bundle, and the cast is unchecked.
        val data = arguments!!.getSerializable("data") as List<CouponListResponse.Item>
        setData(data)
        // The count is the list size, for example 3 items gives "恭喜你免费获得3张优惠券".
        requireView().findViewById<TextView>(R.id.tvNum).text = "恭喜你免费获得${data.size}张优惠券"
    }

    override fun createAdapterDelegate(): BaseCouponListFragment.Adapter = BaseCouponListFragment.Adapter()

    override fun initListener() {
        requireView().findViewById<Button>(R.id.btnCancel).onClick { okFinish() }
    }
}
