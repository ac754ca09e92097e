/*
 * Sends a booking through AppModel.advertBook with loading shown, then calls the view's complete
 * on success or errorAction on failure; the subscription is bound to the view's sub.
 */
package com.kw.ddys.ui.pub

import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.dto.BaseResponse
import com.kw.ddys.data.model.AppModel
import java.util.Date

class RecordPresenter : BasePresenter<RecordView>() {

    /**
     * Read lazily from the arguments on first use, so null arguments throw at that point.
     */
    private val origin: Int by lazy { arguments!!.getInt("origin") }

    fun record(name: String, phone: String, date: Date, remark: String, role: Int) {
        AppModel.advertBook(name, phone, date, origin, remark, role)
                .compose(loadingTransformer<BaseResponse>(this))
                .subscribe({ mvpView.complete() }, { errorAction(it) })
                .bindTo(mvpView.sub)
    }

}
