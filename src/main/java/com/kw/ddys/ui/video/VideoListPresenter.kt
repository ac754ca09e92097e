/*
 * Supplies pages of videos to VideoListFragment, filtered by an optional type argument. Each load
 * calls AppModel.videoList with the current page. After the base class handles a refresh or a
 * later page, the items either replace the list or extend it.
 */
package com.kw.ddys.ui.video

import com.garravio.base.ui.base.SimpleListPresenter
import com.kw.ddys.data.dto.VideoListResponse
import com.kw.ddys.data.model.AppModel
import io.reactivex.Observable

class VideoListPresenter : SimpleListPresenter<VideoListResponse, VideoListFragment>() {

    private val type: Long? by lazy {
        // The containsKey check gives null when no filter is set, instead of reading a missing key
        // as 0.
        if (arguments!!.containsKey("type")) arguments!!.getLong("type") else null
    }

    override fun createObservable(): Observable<VideoListResponse> = AppModel.videoList(page, type = type)

    override fun onRefreshFinish(res: VideoListResponse) {
        super.onRefreshFinish(res)
        mvpView.refreshData(res.data)
    }

    override fun onPageFinish(res: VideoListResponse) {
        super.onPageFinish(res)
        mvpView.moreData(res.data)
    }
}
