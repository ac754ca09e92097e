/*
 * Sends the new nickname to the server. On success it stores the name locally, broadcasts
 * InfoUpdateEvent for listeners, then tells the view to finish. Errors go to errorAction, and the
 * subscription is bound to the view's sub.
 */
package com.kw.ddys.ui.mine

import com.garravio.base.rx.RxBus
import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.model.AppModel
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.utils.InfoUpdateEvent

class ChangeNamePresenter : BasePresenter<ChangeNameView>() {

    fun updateName(name: String) {
        AppModel.userInfoUpdate(name)
            .subscribe({
                UserModel.updateNickName(name)
                RxBus.send(InfoUpdateEvent())
                mvpView.complete()
            }, ::errorAction)
            .bindTo(mvpView.sub)
    }

}
