/*
 * Loads partner order pages from AppModel for the page number held by the list presenter base
 * class, and routes each result to BonusFragment.
 */
package com.kw.ddys.ui.partner

import com.garravio.base.ui.base.SimpleListPresenter
import com.kw.ddys.data.dto.PartnerOrderIndexResponse
import com.kw.ddys.data.model.AppModel
import io.reactivex.Observable

class BonusPresenter : SimpleListPresenter<PartnerOrderIndexResponse, BonusFragment>() {
    override fun createObservable(): Observable<PartnerOrderIndexResponse> {
        return AppModel.partnerOrderIndex(page)
    }
    
    override fun onRefreshFinish(res: PartnerOrderIndexResponse) {
        super.onRefreshFinish(res)
        // super runs first; an empty refresh shows the empty view and skips both the header totals
        // and the rows.
        if (res.data.isEmpty()) {
            mvpView.showEmptyView()
        } else {
            // Header totals are taken only from a page-1 response.
            if (res.page == 1)
                mvpView.updateOrderData(res.has_paid, res.wait_paid)
            mvpView.refreshData(res.data)
        }
    }
    
    override fun onPageFinish(res: PartnerOrderIndexResponse) {
        super.onPageFinish(res)
        // Later pages are appended with no empty check.
        mvpView.moreData(res.data)
    }
}
