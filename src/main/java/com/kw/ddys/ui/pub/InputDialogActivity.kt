/*
 * Collects a text entry under a title passed in the launching intent and returns it to the caller.
 * A live counter shows the typed length against 300, cancel goes back, and submit finishes with
 * the text under "content".
 */
package com.kw.ddys.ui.pub

import android.content.Context
import android.content.Intent
import com.dalmezo.util.getString
import com.dalmezo.util.okFinish
import com.garravio.base.ui.base.BaseActivity
import com.kw.ddys.R
import kotlinx.android.synthetic.main.activity_input_dialog.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.textChangedListener

class InputDialogActivity : BaseActivity() {
    override fun layoutResID(): Int = R.layout.activity_input_dialog

    companion object {
        /**
         * Returns the intent only; the caller starts it.
         */
        fun newInstance(ctx: Context, title: String): Intent {
            return Intent(ctx, InputDialogActivity::class.java).putExtra("title", title)
        }
    }

    override fun initView() {
        tvTitle.text = intent.getStringExtra("title")
        etContent.textChangedListener {
            afterTextChanged {
                // Typing 12 characters shows "12/300".
                tvNum.text = "${etContent.length()}/300"
            }
        }
        btnCancel.onClick {
            onBackClick(it)
        }
        btnSub.onClick {
            okFinish("content" to etContent.getString())
        }
    }

}
