/*
 * Hosts a single fragment in the activity_video_dialog layout and shows the title from its launch
 * Option. newInstance stores the Option under "extra", and initView reads it back from that key.
 */
package com.kw.ddys.ui.video

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.R

class VideoDialogActivity : SingleFragmentActivity() {

    companion object {

        fun newInstance(ctx: Context, option: SingleFragmentActivity.Option): Intent {
            return Intent(ctx, VideoDialogActivity::class.java)
                .putExtra("extra", option)
        }
    }

    override fun initView() {
        super.initView()
        // The cast assumes a launch made through newInstance; an intent with no Option under
        // "extra" fails here.
        findViewById<TextView>(R.id.tvTitle).text =
            (intent.getSerializableExtra("extra") as SingleFragmentActivity.Option).title
    }

    override fun layoutResID() = R.layout.activity_video_dialog
}
