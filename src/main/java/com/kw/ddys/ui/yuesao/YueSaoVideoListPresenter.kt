/*
 * Fetches the videos for the "id" and "role" arguments in init, passes the list to loadVideo, and
 * binds the subscription to the view's sub.
 */
package com.kw.ddys.ui.yuesao

import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.model.AppModel

class YueSaoVideoListPresenter : BasePresenter<YueSaoVideoListView>() {
    override fun init() {
        arguments!!.run {
            AppModel.yueSaoVideo(getLong("id"), getInt("role")).subscribe({ res ->
                mvpView.loadVideo(res.list)
            }, ::errorAction).bindTo(mvpView.sub)
        }
    }
}
