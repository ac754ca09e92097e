/*
 * Fetches status records for the order id stored under "id" in its arguments, passes them to the
 * view, and binds the subscription to the view's sub.
 */
package com.kw.ddys.ui.order

import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.model.AppModel

class OrderWaterPresenter : BasePresenter<OrderWaterView>() {

  override fun init() {
    AppModel.orderWater(arguments!!.getLong("id"))
        .subscribe({ mvpView.showOrderStatus(it.water_list.toMutableList()) }, ::errorAction)
        .bindTo(mvpView.sub)
  }

}
