/*
 * Sends a coupon code to AppModel.couponPwChange behind a loading indicator. On success it shows a
 * toast and calls the view's complete(), and errors go to errorAction; the subscription is bound
 * to the view's sub.
 */
package com.kw.ddys.ui.pub

import com.dalmezo.util.ToastUtil
import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.model.AppModel

class CouponExchangePresenter : BasePresenter<CouponExchangeView>() {
    fun exchange(code: String) {
        AppModel.couponPwChange(code)
                .compose(loadingTransformer())
                .subscribe({
                    ToastUtil.showMessage("兑换成功")
                    // Runs only on success, so a failed exchange leaves the screen open.
                    mvpView.complete()
                }, ::errorAction)
                .bindTo(mvpView.sub)

    }
}
