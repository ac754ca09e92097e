/*
 * Loads the tool groups for BabyToolListFragment. init registers onRefresh with the view, and each
 * refresh requests the list by order id and baby id. It shows loading while the request runs,
 * passes the result to refreshData and sends errors to errorAction. The subscription is bound to
 * the view's sub.
 */
package com.valrelix.note

import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BaseListPresenter
import com.kw.ddys.data.dto.BabyToolsListResponse
import com.kw.ddys.data.model.AppModel

/**
 *  @description: 宝宝护理工具
 */
class BabyToolListPresenter : BaseListPresenter<BabyToolsListResponse, BabyToolListFragment>() {
    /**
     * 初始化接口
     */
    override fun init() {
        super.init()
        mvpView.sendRefreshEvent {
            onRefresh()
        }
    }

    override fun onRefresh() {
        // Both ids are read from arguments on every refresh, and the !! throws if arguments is
        // null.
        AppModel.babyToolsList(
                arguments!!.getLong("order_id"),
                arguments!!.getLong("baby_id")
        )
                .compose(loadingTransformer())
                .subscribe({
                    mvpView.refreshData(it.list)
                }, ::errorAction)
                .bindTo(mvpView.sub)
    }
}
