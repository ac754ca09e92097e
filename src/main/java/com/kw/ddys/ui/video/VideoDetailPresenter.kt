/*
 * Loads one video's detail when the presenter initialises, and on request fetches share data and
 * opens a share sheet with it. Both requests use the same id, show loading through
 * loadingTransformer, send failures to errorAction and bind their subscription to the view's sub.
 */
package com.kw.ddys.ui.video

import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.model.AppModel
import com.kw.ddys.ui.pub.ShareFragmentV2

class VideoDetailPresenter : BasePresenter<VideoDetailView>() {

    /**
     * Read from the "id" argument on first use, so arguments must be set before init or share
     * runs, or the !! throws.
     */
    private val id: Long by lazy {
        arguments!!.getLong("id")
    }

    override fun init() {
        AppModel.videoDetail(id)
            .compose(loadingTransformer(this))
            .subscribe({ res ->
                mvpView.show(res)
            }, ::errorAction)
            .bindTo(mvpView.sub)
    }

    fun share() {
        AppModel.videoShare(id)
            .compose(loadingTransformer(this))
            .subscribe({ res ->
                ShareFragmentV2.show(mvpView.fm, res.icon, res.link, res.title, res.desc)
            }, ::errorAction)
            .bindTo(mvpView.sub)
    }
}
