/*
 * Hosts a single fragment described by an Option inside its own dialog layout; newInstance packs
 * that Option into the "extra" intent extra.
 */
package com.kw.ddys.ui.pub

import android.content.Context
import android.content.Intent
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.R

class SimpleDialogActivity : SingleFragmentActivity() {
    override fun layoutResID(): Int {
        return R.layout.activity_simple_dialog
    }

    companion object {
        fun newInstance(ctx: Context, option: Option): Intent {
            return Intent(ctx, SimpleDialogActivity::class.java)
                    .putExtra("extra", option)
        }
    }
}
