/*
 * Shows an order's status history as a vertical list of title and detail rows. The view starts as
 * an empty vertical layout. initView touches the lazy presenter, which attaches a headless
 * presenter fragment that loads the data and calls showOrderStatus back.
 */
package com.kw.ddys.ui.order

import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dalmezo.util.addTo
import com.garravio.base.ui.base.BaseFragment
import com.kw.ddys.R
import com.kw.ddys.data.dto.OrderWaterResponse
import org.jetbrains.anko.find
import org.jetbrains.anko.include
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.verticalLayout

class OrderWaterFragment : BaseFragment(), OrderWaterView {

  // Reuses the presenter fragment registered under its class name, or adds a new one
  private val presenter by lazy {
    val tag = OrderWaterPresenter::class.java.canonicalName
    var f = fm.findFragmentByTag(tag)
    // A detached fragment counts as missing, so a fresh presenter is added.
    if (f == null || f!!.isDetached) {
      f = Fragment.instantiate(context, tag, null)
      // Passing this fragment's arguments on lets the presenter read the order id.
      f!!.arguments = arguments
      val xf = f as OrderWaterPresenter
      fm.beginTransaction().add(0, xf, tag).commitAllowingStateLoss()
      xf
    } else {
      f as OrderWaterPresenter
    }
  }

  override fun defView(): View = ctx.verticalLayout { }

  override fun initView(view: View) {
    // Reading the lazy property is what creates and attaches the presenter.
    presenter
  }

  override fun showOrderStatus(list: MutableList<OrderWaterResponse.Status>) {
    (root as LinearLayout).apply {
      list.forEach {
        ctx.include<ViewGroup>(R.layout.order_water_item_layout) {
          find<TextView>(R.id.status_title_tv).text = it.title
          find<TextView>(R.id.status_detail_tv).text = it.detail
        }.addTo(this@apply)
      }
    }
  }

}
