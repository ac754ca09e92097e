/*
 * Loads partner poster data as soon as the presenter initialises and share configuration on
 * request, passing each result to PartnerPostView; failures go to errorAction.
 */
package com.kw.ddys.ui.partner

import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.model.AppModel

class PartnerPostPresenter: BasePresenter<PartnerPostView>() {

    override fun init() {
        super.init()
        // Runs after the base init, so the poster request starts as soon as the presenter is set
        // up.
        partnerPoster()
    }

    fun partnerPoster(){
        AppModel
            .partnerPoster()
            .compose(loadingTransformer())
            .subscribe({
                mvpView.updatePost(it)
            }, ::errorAction)
            .bindTo(mvpView.sub)
    }

    fun partnerShare(){
        AppModel
            .partnerConfig()
            .compose(loadingTransformer())
            .subscribe({
                mvpView.share(it)
            }, ::errorAction)
            .bindTo(mvpView.sub)
    }

}
