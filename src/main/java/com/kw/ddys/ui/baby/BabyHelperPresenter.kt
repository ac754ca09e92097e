/*
 * Sends a booking request with the given phone number and fixed other arguments, shows loading
 * while it runs, and calls the view's onComplete on success.
 */
package com.kw.ddys.ui.baby

import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.model.AppModel
import java.util.Date

class BabyHelperPresenter : BasePresenter<BabyHelperView>() {

    fun AdvertBook(phone: String) {
        AppModel.advertBook("", phone, Date(), 49, "", 0)
                .compose(loadingTransformer())
                .subscribe({
                    mvpView.onComplete()
                }, ::errorAction)
                .bindTo(mvpView.sub)
    }
}
