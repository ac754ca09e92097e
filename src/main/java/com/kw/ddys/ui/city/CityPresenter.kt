/*
 * On init, loads the corp group info behind a loading transformer and passes its corp_group list
 * to the view. Errors go to errorAction, and the subscription is bound to the view's sub.
 */
package com.kw.ddys.ui.city

import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.dto.CorpGroupInfoResponse
import com.kw.ddys.data.model.AppModel

class CityPresenter : BasePresenter<CityView>() {
    override fun init() {
        AppModel.corpGroup().compose(loadingTransformer<CorpGroupInfoResponse>(this)).subscribe({
            mvpView.showCorpGroup(it.corp_group)
        }, ::errorAction).bindTo(mvpView.sub)
    }
}
