/*
 * Drives a home screen: on init it checks for unpaid orders and then loads three feeds in
 * parallel, a home header keyed by pregnancy day, a top list and a three-item article list. The
 * feeds are flattened into the view's list of mixed rows (header object, title strings, data
 * objects and integer markers) and shown. Each successful response is also cached as JSON in
 * preferences, so a failed load falls back to the last saved copy. Corp switching, due-date edits
 * and location lookups each end by refreshing the view or the shared data.
 */
package com.kw.ddys.ui

import android.text.TextUtils
import android.view.View
import com.dalmezo.util.JsonUtil
import com.dalmezo.util.PreferenceUtil
import com.dalmezo.util.ToastUtil
import com.dalmezo.util.isNullOrEmpty
import com.garravio.base.impl.StatusViewController
import com.garravio.base.instance.StartRequestManager
import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.NoRefreshListPresenter
import com.garravio.base.ui.widgets.AlertToast
import com.kw.ddys.R
import com.kw.ddys.data.dto.ArticleListResponse
import com.kw.ddys.data.dto.PageInfo
import com.kw.ddys.data.dto.YueSaoTopListResponse
import com.kw.ddys.data.dto.YuesaoHomeResponse
import com.kw.ddys.data.exception.NetworkException
import com.kw.ddys.data.model.AppModel
import com.kw.ddys.data.model.ConfigCityModel
import com.kw.ddys.data.model.UserModel
import io.reactivex.Observable
import org.joda.time.DateTime
import timber.log.Timber
import java.net.UnknownHostException
import java.util.Date

class IndexPresenterV2 : NoRefreshListPresenter<ArticleListResponse, IndexFragmentV2>() {

    override fun init() {
        super.init()
        checkOrder()
        onRefresh()
    }

    fun onRefresh(isForce: Boolean = false) {
        // Pregnancy day counted back from the predicted due date, 250 when unknown
        val day = if (UserModel.isLogin() && UserModel.predictDay() != null && UserModel.predictDay()!!.time != 0L) {
            val pDay = UserModel.predictDay()
            val beginDay = DateTime(pDay).toDate()
            val endDay = DateTime.now().toDate()
            // Whole days from now until the due date; a due date 100 days away gives di = 100 and
            // the result 280 - 100 = 180.
            val di = (beginDay.time - endDay.time) / (24 * 60 * 60 * 1000)
            // A past due date or one over 280 days off counts as 30 days left, which also yields
            // 250.
            val day = if (di.toInt() > 280 || di.toInt() < 0) 30L else di
            280 - day.toInt()
        } else 250
        // Zip emits only when all three requests succeed; if any one fails, the whole load goes to
        // the error branch instead.
        Observable.zip(
            mutableListOf(
                AppModel.yuesaoHome(day),
                AppModel.yuesaoTopList(PageInfo(1, 20)),
                AppModel.articleList(PageInfo(1, 3))
            )
        ) { t -> arrayOf(t[0], t[1], t[2]) }
            .compose(loadingTransformer())
            .subscribe({
                // Stored under fixed keys that loadCache reads back, so both methods must keep
                // these names in step.
                PreferenceUtil.setString("YuesaoHomeResponse", JsonUtil.obj2Json(it[0]))
                PreferenceUtil.setString("YueSaoTopListResponse", JsonUtil.obj2Json(it[1]))
                PreferenceUtil.setString("YunQiKnowResponse", JsonUtil.obj2Json(it[2]))
                val responseHeader = it[0] as YuesaoHomeResponse
                val yueSaoTopList = it[1] as YueSaoTopListResponse
                val yunQiResponse = it[2] as ArticleListResponse

                responseHeader.lezhi?.let { it1 -> UserModel.updateLeZhi(it1) }
                loadData(responseHeader, yueSaoTopList, yunQiResponse)
            }, {
                // Only forced refreshes swap in the network error view with a retry that forces
                // again; silent loads just fall back to the cache.
                if (isForce) {
                    mvpView.mStatusView
                        .setNetErrorBtnClickListener(object : StatusViewController.BtnRetryListener {
                            override fun onRetryClick(view: View) {
                                onRefresh(true)
                            }
                        })
                        .showNetErrorView()
                }
                // Runs on every failure, so the list shows the last saved data when there is any.
                loadCache()
                if (it !is NetworkException) Timber.d(it, "ddd")
                if (it is UnknownHostException) ToastUtil.showMessage("网络错误")
                else ToastUtil.showMessage(it.message)
            })
            .bindTo(mvpView.sub)
    }

    /**
     * Returns false only when reading or parsing throws; it returns true even when no home data
     * was saved and nothing was shown.
     */
    fun loadCache(): Boolean {

        try {
            val homeData = PreferenceUtil.getString("YuesaoHomeResponse")
            val responseHeader = JsonUtil.json2Obj(homeData, YuesaoHomeResponse::class.java)
            val topListData = PreferenceUtil.getString("YueSaoTopListResponse")
            val yueSaoTopList = JsonUtil.json2Obj(topListData, YueSaoTopListResponse::class.java)
            val yunQiData = PreferenceUtil.getString("YunQiKnowResponse")
            val yunQiResponse = JsonUtil.json2Obj(yunQiData, ArticleListResponse::class.java)

            if (!TextUtils.isEmpty(homeData))
                loadData(responseHeader, yueSaoTopList, yunQiResponse)
            return true
        } catch (e: Exception) {
            Timber.e(e, "")
        }

        return false
    }

    private fun loadData(responseHeader: YuesaoHomeResponse?,
                         yueSaoTopList: YueSaoTopListResponse?,
                         yunQiResponse: ArticleListResponse?) {

        // Clearing first makes each call replace the rows rather than append, so loads from cache
        // and network never stack up.
        mvpView.list.clear()
        if (responseHeader != null) {
            mvpView.list.addAll(listOf(responseHeader))
        }
        if (yueSaoTopList != null) {
            if (!yueSaoTopList.data.isNullOrEmpty()) {
                // Each section gets a title string row only when its data is non-empty, so empty
                // sections leave no orphan title.
                mvpView.list.addAll(listOf(getString(R.string.index_title_1)))
                mvpView.list.addAll(listOf(yueSaoTopList))
            }
        }
        if (responseHeader != null) {
            if (!responseHeader.comment.isNullOrEmpty()) {
                mvpView.list.addAll(listOf(getString(R.string.index_title_2)))
                mvpView.list.addAll(listOf(YuesaoHomeResponse.CommentList(responseHeader.comment)))
            }
        }
        if (yunQiResponse != null) {
            if (!yunQiResponse.data.isNullOrEmpty()) {
                mvpView.list.addAll(listOf(getString(R.string.index_title_3)))
                mvpView.list.addAll(yunQiResponse.data)
            }
        }
        // These two sections always appear, each as a title followed by the integer marker 1 or 2
        // in place of data.
        mvpView.list.addAll(listOf(getString(R.string.index_title_4)))
        mvpView.list.addAll(listOf(1))
        mvpView.list.addAll(listOf(getString(R.string.index_title_5)))
        mvpView.list.addAll(listOf(2))
        mvpView.show()
    }

    /**
     * When logged in, the date is saved locally and pushed to the view only after the server
     * accepts it; when logged out it is updated locally straight away.
     */
    fun updatePredictDay(date: Date) {
        fun action() {
            UserModel.updatePredictDay(date)
            mvpView.updatePredictDay()
        }
        if (UserModel.isLogin()) {
            AppModel.userInfoUpdate(date = date)
                .subscribe({
                    action()
                }, { errorAction(it) }).bindTo(mvpView.sub)
        } else {
            action()
        }
    }

    fun checkOrder() {
        if (UserModel.isLogin()) {
            AppModel.orderCheckUnPay().subscribe({
                // The view is told only when the unpaid count is positive; logged-out users skip
                // the request.
                if (it.order_unpay > 0) {
                    mvpView.orderUnPay()
                }
            }) { errorAction(it) }.bindTo(mvpView.sub)
        }
    }

    /**
     * The failure toast is shown only when a corp is configured.
     */
    fun corpFailure(title: String) {
        if (ConfigCityModel.hasCorp()) {
            AlertToast.showToast("温馨提示\n切换${title}失败")
        }
    }

    fun updateIndex(corp_id: Long) {
        // The new corp is selected before the start requests and the refresh, so those requests
        // run for it.
        ConfigCityModel.selectCurrentCorp(corp_id)
        if (ConfigCityModel.hasCorp())
            AlertToast.showToast(getString(R.string.toast_tip, ConfigCityModel.corpName()))
        checkOrder()
        StartRequestManager.getIStartRequest(mvpView.sub).getYueSaoOnWork(true)
        StartRequestManager.getIStartRequest(mvpView.sub).getConfigProduct(true)
        StartRequestManager.getIStartRequest(mvpView.sub).getConfigWeb(true)
        StartRequestManager.getIStartRequest(mvpView.sub).getKefuContactList(true)
        // Forced so that a failure shows the retry view rather than only cached data.
        onRefresh(true)
    }

    fun getLbsList(latitude: String, longitude: String) {
        AppModel.getLbsList(latitude, longitude).subscribe({
            mvpView.setLbsList(it.lbs)
        }, { errorAction(it) }).bindTo(mvpView.sub)
    }
}
