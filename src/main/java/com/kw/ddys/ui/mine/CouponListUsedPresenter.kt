/*
 * Fetches one page of coupons for a list fragment and sends the response back to it: a refresh
 * shows either the empty view or a replaced list, and each later page is appended.
 */
package com.kw.ddys.ui.mine

import android.os.Bundle
import com.dalmezo.util.isNullOrEmpty
import com.garravio.base.ui.base.SimpleListPresenter
import com.kw.ddys.data.dto.CouponListResponse
import com.kw.ddys.data.dto.PageInfo
import com.kw.ddys.data.model.AppModel
import io.reactivex.Observable

class CouponListUsedPresenter : SimpleListPresenter<CouponListResponse, BaseCouponListFragment>() {
    override fun createObservable(): Observable<CouponListResponse> {
        // Arguments must be set before loading, and a missing "type" key reads as 0.
        return AppModel.couponList(page, arguments!!.getInt("type"))
    }

    override fun onRefreshFinish(res: CouponListResponse) {
        super.onRefreshFinish(res)
        if (res.data.isNullOrEmpty()) mvpView.showEmptyView()
        else {
            mvpView.showDataView()
            mvpView.refreshData(res.data)
        }
    }

    override fun onPageFinish(res: CouponListResponse) {
        super.onPageFinish(res)
        mvpView.moreData(res.data)
    }

}
