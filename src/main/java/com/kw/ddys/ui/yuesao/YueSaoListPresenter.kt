/*
 * Loads a paged list of yuesao entries, filtered by the fields below, and fetches a banner list
 * once at init. createObservable builds each request from the current filter fields and page.
 * onRefreshFinish either shows the empty view or replaces the list and scrolls to the top, while
 * onPageFinish passes further results to moreData. Both stamp every entry with the response's
 * corp_info id before handing it to the fragment.
 */
package com.kw.ddys.ui.yuesao

import com.dalmezo.util.isNullOrEmpty
import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.SimpleListPresenter
import com.kw.ddys.data.dto.PageInfo
import com.kw.ddys.data.dto.YueSaoListResponse
import com.kw.ddys.data.model.AppModel
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.Date

class YueSaoListPresenter : SimpleListPresenter<YueSaoListResponse, YueSaoListFragment>() {
    var predictDay: Date? = null
    var age: Int? = null
    var buyDay = 0
    var level: String? = null
    var province: Int? = null
    var order = 1
    var desc = -1

    override fun init() {
        super.init()
        // Defaults to 26 when the arguments have no "day" entry; the !! throws if the presenter
        // has no arguments.
        buyDay = arguments!!.getInt("day", 26)
        // This request is separate from the paged list, and its errors go to errorAction rather
        // than affecting the list state.
        AppModel.bannerList(PageInfo(1, 20), 2).compose(loadingTransformer()).subscribe(Consumer { mvpView.updateBanner(it) }, ::errorAction).bindTo(mvpView.sub)
    }

    override fun createObservable(): Observable<YueSaoListResponse> {
        // The filter fields are read on every call, so a refresh after changing them requests new
        // results.
        return AppModel.yueSaoList(page, buyDay, predictDay, order, desc, level, age, province)
    }

    override fun onPageFinish(res: YueSaoListResponse) {
        super.onPageFinish(res)
        res.data.forEach {
            // corp_info may be null, in which case every entry's corp_info_id is set to null.
            it.corp_info_id = res.corp_info?.id
        }
        mvpView.moreData(res.data)
    }

    override fun onRefreshFinish(res: YueSaoListResponse) {
        super.onRefreshFinish(res)
        if (res.data.isNullOrEmpty()) {
            mvpView.showEmptyView()
        } else {
            mvpView.showDataView()
            // Returns to the top so a refreshed list isn't shown at the previous scroll offset.
            mvpView.listView.scrollToPosition(0)

            res.data.forEach {
                it.corp_info_id = res.corp_info?.id
            }
            mvpView.refreshData(res.data)
        }
    }
}
