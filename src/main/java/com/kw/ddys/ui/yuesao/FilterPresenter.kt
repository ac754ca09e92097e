/*
 * When initialised, asks the start request manager for the view's sub and pushes the returned
 * on-work config into the view.
 */
package com.kw.ddys.ui.yuesao

import com.garravio.base.instance.StartRequestManager
import com.garravio.base.ui.base.BasePresenter

class FilterPresenter : BasePresenter<FilterView>() {

    override fun init() {
        super.init()

        StartRequestManager.getIStartRequest(mvpView.sub)
                .getYueSaoOnWork {
                    mvpView.updateView(it)
                }
    }
}
