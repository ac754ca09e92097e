/*
 * Plays the video whose address arrives in the intent's "url" extra, and newInstance builds that
 * intent. A media controller is attached to the layout's video view, and playback starts at once.
 * The loading indicator hides when the player is prepared; on a playback error the screen closes
 * and shows a failure toast.
 */
package com.kw.ddys.ui.video

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.widget.MediaController

import com.dalmezo.util.ToastUtil
import com.dalmezo.util.hide
import com.garravio.base.ui.base.BaseActivity

import com.kw.ddys.R

import kotlinx.android.synthetic.main.act_video_player.*

import org.jetbrains.anko.ctx

/**
 * 视频播放
 */
class VideoPlayerActivity : BaseActivity() {
    override fun layoutResID(): Int {
        return R.layout.act_video_player
    }

    override fun initView() {
        val controller = MediaController(ctx)
        // Anchoring to the video view places the playback controls over it.
        controller.setAnchorView(video)
        controller.keepScreenOn = true
        video.setMediaController(controller)
        // 视频播放回调
        video.setOnPreparedListener(MediaPlayer.OnPreparedListener {
            hide(progress)
        })
        video.setOnErrorListener(MediaPlayer.OnErrorListener { _, _, _ ->
            finish()
            ToastUtil.showMessage("播放失败")
            // Returning true marks the error as handled, so the player does not also report
            // completion.
            return@OnErrorListener true
        })
        video.setVideoURI(Uri.parse(intent.getStringExtra("url")))
        video.start()
    }

    companion object {
        /**
         * The "url" key must match what initView reads.
         */
        fun newInstance(ctx: Context, url: String): Intent {
            val intent = Intent(ctx, VideoPlayerActivity::class.java).putExtra("url", url)
            return intent
        }
    }
}
