/*
 * Fetches pages of show data for YueSaoImageFragment and passes each response's data to the view,
 * replacing the list on refresh and appending it on later pages.
 */
package com.kw.ddys.ui.yuesao

import com.garravio.base.ui.base.SimpleListPresenter
import com.kw.ddys.data.dto.YuesaoShowListResponse
import com.kw.ddys.data.model.AppModel
import io.reactivex.Observable

class YueSaoImagePresenter : SimpleListPresenter<YuesaoShowListResponse, YueSaoImageFragment>() {
    override fun createObservable(): Observable<YuesaoShowListResponse> {
        // Role defaults to 1, and a missing arguments bundle throws here.
        return AppModel.yuesaoShowList(page, arguments!!.getLong("id"), arguments!!.getInt("role", 1))
    }

    override fun onRefreshFinish(res: YuesaoShowListResponse) {
        super.onRefreshFinish(res)
        mvpView.refreshData(res.data)
    }

    override fun onPageFinish(res: YuesaoShowListResponse) {
        super.onPageFinish(res)
        mvpView.moreData(res.data)
    }
}
