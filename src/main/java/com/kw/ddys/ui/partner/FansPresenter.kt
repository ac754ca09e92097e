/*
 * Loads customer pages from AppModel for the current page number and passes them to FansFragment,
 * with no summary step.
 */
package com.kw.ddys.ui.partner

import com.dalmezo.util.isNullOrEmpty
import com.garravio.base.ui.base.SimpleListPresenter
import com.kw.ddys.data.dto.PartnerCustomerResponse
import com.kw.ddys.data.model.AppModel
import io.reactivex.Observable

class FansPresenter : SimpleListPresenter<PartnerCustomerResponse, FansFragment>() {
    override fun createObservable(): Observable<PartnerCustomerResponse> {
        return AppModel.partnerCustomer(page)
    }
    
    override fun onRefreshFinish(res: PartnerCustomerResponse) {
        super.onRefreshFinish(res)
        // super runs first; an empty refresh result shows the empty view instead of the rows.
        if (res.data.isNullOrEmpty()) {
            mvpView.showEmptyView()
        } else {
            mvpView.refreshData(res.data)
        }
    }
    
    override fun onPageFinish(res: PartnerCustomerResponse) {
        super.onPageFinish(res)
        // Later pages are appended with no empty check.
        mvpView.moreData(res.data)
    }
}
