/*
 * Sends a partner join request, saves the returned role, number and create_at in UserModel, then
 * tells PartnerView to refresh. Share configuration is fetched separately, and both requests bind
 * to the view's sub.
 */
package com.kw.ddys.ui.partner

import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.model.AppModel
import com.kw.ddys.data.model.UserModel

class PartnerPresenter: BasePresenter<PartnerView>() {

    override fun init() {
        super.init()
    }

    fun partnerJoin(){
        AppModel
            .partnerJoin()
            .compose(loadingTransformer())
            .subscribe({
                // store the partner data returned by the join request
                UserModel.updateRole(it.role)
                UserModel.updateNumber(it.number)
                UserModel.updateCreateAt(it.create_at)
                // Called only after all three UserModel updates, so the view reads the new values.
                mvpView.updateUserInfo()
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
