/*
 * Loads comment pages for one video and posts new comments to it. Page results go through the
 * superclass bookkeeping first. A refresh then replaces the fragment's list, and a later page is
 * appended to it. The video id is read lazily from the fragment arguments.
 */
package com.kw.ddys.ui.video

import com.dalmezo.util.ToastUtil
import com.garravio.base.ui.base.SimpleListPresenter
import com.kw.ddys.data.dto.VideoCommentListResponse
import com.kw.ddys.data.model.AppModel
import io.reactivex.Observable

class VideoCommentListPresenter : SimpleListPresenter<VideoCommentListResponse, VideoCommentListFragment>() {
    override fun createObservable(): Observable<VideoCommentListResponse> {
        return AppModel.videoCommentList(page, id)
    }

    override fun onRefreshFinish(res: VideoCommentListResponse) {
        super.onRefreshFinish(res)
        mvpView.refreshData(res.data)
    }

    override fun onPageFinish(res: VideoCommentListResponse) {
        super.onPageFinish(res)
        mvpView.moreData(res.data)
    }

    /**
     * This reads the "id" long that VideoDetailFragment puts in the dialog arguments. It is read
     * once, on first use, and throws if the fragment has no arguments.
     */
    private val id by lazy { arguments!!.getLong("id") }

    /**
     * A successful post only shows a toast and leaves the list as it is. Errors go to the view's
     * errorAction.
     */
    fun comment(content: String) {
        AppModel.addVideoComment(id, content)
                .subscribe({
                    ToastUtil.showMessage("评论成功")
                }, { mvpView.errorAction.accept(it) })
    }
}
