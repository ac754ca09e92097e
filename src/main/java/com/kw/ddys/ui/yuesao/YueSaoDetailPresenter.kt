/*
 * Drives the detail screen for the id in arguments. init starts the detail request and a show-list
 * request with PageInfo(1, 3) and pushes both results into the view. favAction and share send
 * later requests, and every subscription is bound to mvpView.sub.
 */
package com.kw.ddys.ui.yuesao

import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.dto.PageInfo
import com.kw.ddys.data.model.AppModel
import com.kw.ddys.ui.pub.ShareFragmentV2

class YueSaoDetailPresenter : BasePresenter<YueSaoDetailView>() {
    /**
     * Read lazily on first use and defaults to 1, so arguments must be set by then or the !!
     * throws.
     */
    private val role: Int by lazy {
        arguments!!.getInt("role", 1)
    }

    override fun init() {
        // role 2 loads the nursery detail, any other role the maternity detail
        val ob = if (role != 2) {
            // Only this request uses day, which defaults to 26 when absent.
            AppModel.yueSaoDetail(arguments!!.getLong("id"), arguments!!.getInt("day", 26))
        } else {
            AppModel.yuYingDetail(arguments!!.getLong("id"))
        }

        ob.compose(loadingTransformer(this))
                .subscribe({
                    // Copies the corp id into the profile before loadProfile so the view gets it;
                    // it is null when corp_info is missing.
                    it.profile.corp_info_id = it.corp_info?.id
                    mvpView.loadFav(it.is_collect)
                    mvpView.loadProfile(it.profile)
                    mvpView.loadCredit(it.credit)
                }, ::errorAction)
                .bindTo(mvpView.sub)

        AppModel.yuesaoShowList(PageInfo(1, 3), arguments!!.getLong("id"), role)
                .compose(loadingTransformer(this))
                .subscribe({
                    mvpView.loadShowImage(it)
                }, ::errorAction)
                .bindTo(mvpView.sub)
    }

    fun favAction(id: Long, isFav: Boolean) {
        if (isFav) {
            // Both branches ignore success and send failures to errorAction, so nothing here
            // updates the view.
            AppModel.fav(id, role)
                    .subscribe({
                    }, ::errorAction)
                    .bindTo(mvpView.sub)
        } else {
            AppModel.favCancel(id, role)
                    .subscribe({
                    }, ::errorAction)
                    .bindTo(mvpView.sub)
        }
    }

    fun share() {
        AppModel.yueSaoShare(arguments!!.getLong("id"), role)
                .compose(loadingTransformer(this))
                .subscribe({
                    ShareFragmentV2.show(mvpView.fm, it.icon, it.link, it.title, it.desc)
                }, ::errorAction)
                .bindTo(mvpView.sub)
    }

}
