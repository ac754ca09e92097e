/*
 * Supplies the goods list for the current page and routes results to CuiRuListFragment. A refresh
 * shows the empty view when data is null or empty and otherwise replaces the list, while each
 * later page is appended.
 */
package com.kw.ddys.ui.cuiru

import com.dalmezo.util.isNullOrEmpty
import com.garravio.base.ui.base.SimpleListPresenter
import com.kw.ddys.data.dto.ServiceGoodsListResponse
import com.kw.ddys.data.model.AppModel

class CuiRuListPresenter : SimpleListPresenter<ServiceGoodsListResponse, CuiRuListFragment>() {
    override fun createObservable() = AppModel.serviceGoodsList(page)

    override fun onRefreshFinish(res: ServiceGoodsListResponse) {
        super.onRefreshFinish(res)
        if (res.data.isNullOrEmpty()) mvpView.showEmptyView()
        else mvpView.refreshData(res.data)
    }

    override fun onPageFinish(res: ServiceGoodsListResponse) {
        super.onPageFinish(res)
        mvpView.moreData(res.data)
    }
}
