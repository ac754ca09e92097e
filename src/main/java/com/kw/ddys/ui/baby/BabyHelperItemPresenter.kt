/*
 * Supplies the rows for BabyHelperItemFragment. On each refresh event it fetches the pregnancy-day
 * response and a page of articles together, then rebuilds the fragment's list in the fixed order
 * its adapters expect. The arguments must hold a Date under scheduleDateKey and an int under
 * dayCountKey.
 */
package com.kw.ddys.ui.baby

import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BaseListPresenter
import com.kw.ddys.R
import com.kw.ddys.data.dto.ArticleListResponse
import com.kw.ddys.data.dto.HuaiYunBabyResponse
import com.kw.ddys.data.dto.PageInfo
import com.kw.ddys.data.model.AppModel
import io.reactivex.Observable
import java.util.Date

class BabyHelperItemPresenter : BaseListPresenter<HuaiYunBabyResponse, BabyHelperItemFragment>() {
    override fun init() {
        super.init()
        mvpView.sendRefreshEvent {
            onRefresh()
        }
    }

    override fun onRefresh() {
        val date = arguments!!.get("scheduleDateKey") as Date
        val dayCount = arguments!!.getInt("dayCountKey")
        // zip waits for both requests and packs their results into a two-element array. If either
        // request fails, the combined stream errors, the refresh indicator is stopped and
        // errorAction runs.
        Observable.zip(mutableListOf(AppModel.huaiYunBaby(date, dayCount),
                AppModel.articleList(PageInfo(1, 3), 12)
        )) { (first, second) -> arrayOf(first, second) }
                .compose(loadingTransformer())
                .doOnError { mvpView.onRefreshFinish() }
                .subscribe({
                    val huaiYunBabyResponse = it[0] as HuaiYunBabyResponse
                    val articleListResponse = it[1] as ArticleListResponse

                    // The list is cleared first so a refresh replaces the rows instead of
                    // appending to them. The two title strings must match the resources compared
                    // in the fragment's onItemClick.
                    mvpView.list.clear()
                    mvpView.list.add(huaiYunBabyResponse)
                    mvpView.list.addAll(huaiYunBabyResponse.tips_lists)
                    mvpView.list.add(getString(R.string.baby_item_title_1))
                    mvpView.list.addAll(huaiYunBabyResponse.nutritions_lists)
                    mvpView.list.add(getString(R.string.baby_item_title_2))
                    mvpView.list.addAll(articleListResponse.data)
                    mvpView.notifyDataSetChanged()
                    mvpView.onRefreshFinish()
                }, ::errorAction).bindTo(mvpView.sub)
    }
}
