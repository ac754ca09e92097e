/*
 * Launch helpers that open VideoDialogActivity hosting fragment T with a title and arguments. They
 * hand the returned Intent to resultOK only on an OK result. The Fragment version differs only in
 * using its activity as context.
 */
package com.kw.ddys.ui.video

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import com.dalmezo.ui.ActivityResultHelp
import com.garravio.base.ui.pub.SingleFragmentActivity
import org.jetbrains.anko.support.v4.act

/**
 * Reified T lets T::class.java be read at the call site; resultOK is crossinline because it runs
 * inside the adapter object.
 */
inline fun <reified T : Fragment> Activity.startDialogActivity(
    title: String,
    args: Array<Pair<String, Any?>>,
    crossinline resultOK: (intent: Intent) -> Unit
) {
    ActivityResultHelp.start(
        this,
        VideoDialogActivity.newInstance(this, SingleFragmentActivity.Option(title, T::class.java, args)),
        object : ActivityResultHelp.ResultAdapter() {
            override fun onActivityResultOk(data: Intent) {
                resultOK(data)
            }
        }
    )
}

inline fun <reified T : Fragment> Fragment.startDialogActivity(
    title: String,
    args: Array<Pair<String, Any?>>,
    crossinline resultOK: (intent: Intent) -> Unit
) {
    ActivityResultHelp.start(
        act,
        VideoDialogActivity.newInstance(act, SingleFragmentActivity.Option(title, T::class.java, args)),
        object : ActivityResultHelp.ResultAdapter() {
            override fun onActivityResultOk(data: Intent) {
                resultOK(data)
            }
        }
    )
}
