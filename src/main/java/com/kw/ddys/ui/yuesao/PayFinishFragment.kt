/*
 * Shows the screen after a payment finishes, using the fragment_pay_finish layout. When the isShow
 * argument is true, it first opens a dialog whose confirm action calls JumpUtil.startMarketPlay.
 * One button then finishes the screen, and the other opens OrderDetailFragment for the id
 * argument.
 */
package com.kw.ddys.ui.yuesao

import android.view.View
import android.widget.Button
import com.dalmezo.util.AlertDialogUtil
import com.dalmezo.util.okFinish
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.R
import com.kw.ddys.ui.order.OrderDetailFragment
import com.kw.ddys.utils.JumpUtil
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx

class PayFinishFragment : BaseFragment() {

    override fun layoutResID(): Int {
        return R.layout.fragment_pay_finish
    }

    override fun initView(view: View) {
        super.initView(view)
        // Arguments must be set here. A missing isShow key counts as false, so no dialog appears.
        if (arguments!!.getBoolean("isShow", false)) {
            AlertDialogUtil.show(ctx, getString(R.string.market_play_tip),
                    getString(R.string.market_play_cancel),
                    getString(R.string.market_play_ok),
                    { _, _ -> JumpUtil.startMarketPlay(ctx) })
        }
    }
    override fun initListener() {
        view!!.findViewById<Button>(R.id.btnIndex).onClick { okFinish(this@PayFinishFragment) }
        view!!.findViewById<Button>(R.id.btnOrder).onClick {
            startActivity(SingleFragmentActivity.newInstance(context!!, SingleFragmentActivity.Option("订单详情", OrderDetailFragment::class.java, "id" to arguments!!.getLong("id"))))
        }
    }
}
