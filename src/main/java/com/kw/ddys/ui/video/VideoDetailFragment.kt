/*
 * Shows one video's details and links to its player, a list of related videos, and its comments.
 * The root view starts hidden and stays hidden until show receives a VideoDetailResponse. show
 * then fills the image, title, info line, description and comment count, and stores the response.
 * The click listeners all read that stored response, so they depend on show having run first. The
 * related list and the comments open inside VideoDialogActivity, which hosts a given fragment
 * class with the given key/value arguments.
 */
package com.kw.ddys.ui.video

import android.content.Intent
import android.view.View
import com.dalmezo.ui.ActivityResultHelp
import com.dalmezo.util.GlideUtils
import com.dalmezo.util.hide
import com.dalmezo.util.show
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.R
import com.kw.ddys.data.dto.VideoDetailResponse
import com.kw.ddys.utils.durationFormat
import kotlinx.android.synthetic.main.fragment_video_detail.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.act
import org.jetbrains.anko.support.v4.ctx
import kotlin.properties.Delegates

class VideoDetailFragment : BaseFragment(), VideoDetailView {
    override fun show(res: VideoDetailResponse) {
        this.res = res
        GlideUtils.loadNormalImageView(ctx, sdv, res.image)
        tvTitle.text = res.title
        // This builds "#", then the category title, then " / ", then the video length formatted by
        // durationFormat.
        tvInfo.text = "#${res.video_category_title} / ${durationFormat(res.video_length)}"
        tvContent.text = res.desp
        tvComment.text = res.count_comment.toString()
        root.show()
    }
    private val presenter by presenter<VideoDetailPresenter>()
    override fun layoutResID(): Int = R.layout.fragment_video_detail//注入layout布局文件

    /**
     * Delegates.notNull throws IllegalStateException if this is read before show assigns it. That
     * happens if a listener fires before the data arrives.
     */
    private var res: VideoDetailResponse by Delegates.notNull()
    override fun initView(view: View) {
        // Hiding the view here keeps empty fields off screen until show calls root.show().
        view.hide()
        // touching the lazy delegate attaches the presenter fragment
        presenter
    }

    override fun initListener() {
        ivShare.onClick {
            presenter.share()
        }
        sdv.onClick {
            startActivity(VideoPlayerActivity.newInstance(ctx, res.video))
        }
        llAction.onClick {
            // This opens VideoListFragment with "showDetail" set to "Grid" and "type" set to the
            // current video's category id.
            ActivityResultHelp.start(act, VideoDialogActivity.newInstance(act, SingleFragmentActivity.Option("推荐视频", VideoListFragment::class.java, "showDetail" to "Grid", "type" to res.video_category_id)), object : ActivityResultHelp.ResultAdapter() {
                override fun onActivityResultOk(data: Intent) {
                }
            })
        }
        llComment.onClick {
            // The "id" argument here is the value VideoCommentListPresenter reads with getLong to
            // load and post comments.
            ActivityResultHelp.start(act, VideoDialogActivity.newInstance(act, SingleFragmentActivity.Option("评论", VideoCommentListFragment::class.java, "id" to (res.id))), object : ActivityResultHelp.ResultAdapter() {
                override fun onActivityResultOk(data: Intent) {
                }
            })

        }
    }
}
