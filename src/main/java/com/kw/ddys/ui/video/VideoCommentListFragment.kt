/*
 * Shows a paged list of comments on one video and lets a logged-in user add a new one. The
 * fragment binds VideoCommentListPresenter for loading, and an adapter that fills each row with
 * avatar, nickname and comment text. Tapping the action bar first passes the login check. It then
 * hides the host window's decor view and opens InputDialogActivity for text. Any result shows the
 * window again, and only an OK result sends the entered text to the presenter.
 */
package com.kw.ddys.ui.video

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import com.dalmezo.ui.ActivityResultHelp
import com.dalmezo.ui.start
import com.dalmezo.util.GlideUtils
import com.dalmezo.util.invisible
import com.dalmezo.util.show
import com.garravio.base.ui.base.SingleTypePageListFragment
import com.garravio.base.ui.base.adapter.SimpleAdapter
import com.kw.ddys.R
import com.kw.ddys.data.dto.VideoCommentListResponse
import com.kw.ddys.ui.pub.InputDialogActivity
import com.kw.ddys.utils.verifyLogin
import kotlinx.android.synthetic.main.fragment_video_comment_list.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.act
import org.jetbrains.anko.support.v4.ctx

class VideoCommentListFragment : SingleTypePageListFragment<VideoCommentListResponse.Item>() {
    override val presenter: VideoCommentListPresenter by presenter<VideoCommentListPresenter>()
    override fun createAdapterDelegate() = Adapter(ctx)
    override fun layoutResID(): Int = R.layout.fragment_video_comment_list

    class Adapter(private val context: Context) : SimpleAdapter<VideoCommentListResponse.Item>(R.layout.video_comment_item_layout) {
        override fun isForViewType(item: Any) = item is VideoCommentListResponse.Item
        override fun updateView(item: VideoCommentListResponse.Item) {
            // default_avatar is passed in both fallback positions, so the same avatar image
            // appears while loading and when no photo can be loaded.
            GlideUtils.loadCircleImageView(context, view(R.id.iv) as ImageView, item.headphoto, R.drawable.default_avatar, R.drawable.default_avatar)
            setText(R.id.tvNick, item.nickname)
            setText(R.id.tvComment, item.content)

        }
    }

    override fun initListener() {
        llAction.onClick {
            verifyLogin {
                // The window stays hidden until onActivityResultAll shows it again, so the two
                // steps must stay paired.
                act.window.decorView.invisible()
                start(InputDialogActivity.newInstance(ctx, "评论"), object : ActivityResultHelp.ResultAdapter() {
                    // This runs for every result code, including a cancelled dialog, so the window
                    // is restored however the input activity ends.
                    override fun onActivityResultAll(resultCode: Int, data: Intent?) {
                        act.window.decorView.show()
                    }

                    override fun onActivityResultOk(data: Intent) {
                        // The text comes from the "content" extra that the input activity returns
                        // with its OK result.
                        presenter.comment(data.getStringExtra("content"))
                    }
                })
            }
        }
    }
}
