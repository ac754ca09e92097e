/*
 * Loads one baby's care records page by page and tells the list view how to show them. init reads
 * the order, baby, date, tool and all filters from the arguments, and createObservable sends them
 * to AppModel.babyRecordList, so init must run first. A refresh shows either the empty view or the
 * data along with a footer. deleteRecord and confirmRecord each send their request and then
 * refresh the list.
 */
package com.valrelix.note

import com.dalmezo.util.isNullOrEmpty
import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.SimpleListPresenter
import com.kw.ddys.data.dto.BabyRecordListResponse
import com.kw.ddys.data.model.AppModel
import io.reactivex.Observable
import java.util.Date

class BabyRecordListPresenter : SimpleListPresenter<BabyRecordListResponse, BabyRecordListFragment>() {
    private var mOrderId: Long = 0
    private var mBabyId: Long = 0
    var mToolsId: Long? = null
    var mDate: Date? = null
    private var all: Int? = null


    override fun createObservable(): Observable<BabyRecordListResponse> = AppModel.babyRecordList(page, mOrderId, mBabyId, mDate, mToolsId, all)

    override fun init() {
        super.init()
        mOrderId = arguments!!.getLong("order_id")
        mBabyId = arguments!!.getLong("baby_id")
        mDate = arguments?.getSerializable("date") as? Date
        // getLong returns 0 when the key is missing, and 0 is turned into null below so that no
        // tool filter is sent.
        mToolsId = arguments?.getLong("tool_id")
        if (mToolsId == 0L) {
            mToolsId = null
        }
        // getInt returns 0 when the key is missing, so all is null only when there are no
        // arguments at all.
        all = arguments?.getInt("all")
    }

    override fun onRefreshFinish(res: BabyRecordListResponse) {
        super.onRefreshFinish(res)
        if (res.data.isNullOrEmpty()) {
            mvpView.showEmptyView()
        } else {
            // The footer is shown only when the first record's confirm is 0.
            mvpView.updateFooter(res.data.first().confirm == 0)
            mvpView.showDataView()
            mvpView.refreshData(res.data)
        }

    }

    override fun onPageFinish(res: BabyRecordListResponse) {
        super.onPageFinish(res)
        mvpView.moreData(res.data)
    }

    fun updateFromDate(date: Date) {
        mDate = date
        // Choosing a date clears the all filter, so the refresh covers only that date.
        all = null
        onRefresh()
    }

    fun deleteRecord(id: Long) {
        AppModel.babyRecordDel(id).compose(loadingTransformer(this)).subscribe({
            onRefresh()
        }, ::errorAction).bindTo(mvpView.sub)
    }


    fun confirmRecord(record_time: Date, handler: (() -> Unit)? = null) {
        AppModel.babyRecordConfirm(mOrderId, mBabyId, record_time).compose(loadingTransformer(this)).subscribe({
            // The handler runs before the refresh starts, so the caller can change the UI right
            // away.
            handler?.invoke()
            onRefresh()
        }, ::errorAction).bindTo(mvpView.sub)
    }
}
