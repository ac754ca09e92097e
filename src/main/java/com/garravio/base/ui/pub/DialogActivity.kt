/*
 * Dialog-styled host for a single fragment, with a white toolbar, a clear icon and a black title.
 * newInstance builds the Intent that carries the Option, which says what to show.
 */
package com.garravio.base.ui.pub

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.FrameLayout
import android.widget.TextView

import com.garravio.base.R

import java.io.Serializable

open class DialogActivity : SingleFragmentActivity() {

    override fun layoutResID(): Int {
        return R.layout.activity_dialog
    }

    override fun navigationIcon(): Int {
        return R.drawable.ic_clear
    }

    override fun initView() {
        super.initView()
        toolbar!!.setBackgroundColor(Color.WHITE)
        // The title color is set inside a posted runnable, so it runs after initView and the rest
        // of the current setup pass have finished.
        findViewById<FrameLayout>(R.id.custom_view).post {
            val view = findViewById<TextView>(R.id.tvTitle)
            view.setTextColor(Color.BLACK)
        }
    }

    companion object {
        fun newInstance(ctx: Context, option: SingleFragmentActivity.Option): Intent {
            // The Option travels as a Serializable extra under the key "extra", and the cast fails
            // at runtime if Option is not Serializable.
            return Intent(ctx, DialogActivity::class.java).putExtra("extra", option as Serializable)
        }
    }
}
