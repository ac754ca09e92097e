/*
 * Loads expired coupons one page at a time for the "type" held in its arguments and pushes the
 * results into CouponListExpireFragment. A refresh either shows the empty view or replaces the
 * list; a later page is appended.
 */
package com.kw.ddys.ui.mine

import com.dalmezo.util.isNullOrEmpty
import com.garravio.base.ui.base.SimpleListPresenter
import com.kw.ddys.data.dto.CouponListResponse
import com.kw.ddys.data.model.AppModel
import io.reactivex.Observable

class CouponListExpirePresenter : SimpleListPresenter<CouponListResponse, CouponListExpireFragment>() {
    override fun createObservable(): Observable<CouponListResponse> =
        AppModel.couponList(page, arguments!!.getInt("type"))

    override fun onRefreshFinish(res: CouponListResponse) {
        super.onRefreshFinish(res)
        // If isNullOrEmpty reports no data, the empty view is shown and the list is left as it is.
        if (res.data.isNullOrEmpty()) {
            mvpView.showEmptyView()
        } else {
            mvpView.showDataView()
            mvpView.refreshData(res.data)
        }
    }

    override fun onPageFinish(res: CouponListResponse) {
        super.onPageFinish(res)
        mvpView.moreData(res.data)
    }
}
