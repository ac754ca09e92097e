/*
 * Requests share data for the order whose id is in the arguments and hands the response to the
 * view's complete callback, showing loading while the request runs.
 */
package com.kw.ddys.ui.order

import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.dto.ShareResponse
import com.kw.ddys.data.model.AppModel

class CommentFinishPresenter : BasePresenter<CommentFinishView>() {
    fun share(){
        // Arguments must be present with an "id" long, or this throws.
        AppModel.orderShare(arguments!!.getLong("id"))
                .compose(loadingTransformer<ShareResponse>(this))
                .subscribe({
                    mvpView.complete(it)
                },{errorAction(it)}).bindTo(mvpView.sub)
    }
}
