/*
 * Extension functions that open DialogActivity to host fragment T, for a caller that is either an
 * Activity or a Fragment. The title and args are packed into an Option. ActivityResultHelp passes
 * the returned Intent to resultOk only through onActivityResultOk, so other results never reach
 * the lambda.
 */
@file:JvmName("DialogActivityKt")

package com.garravio.base.ui.pub

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment

import com.dalmezo.ui.ActivityResultHelp

inline fun <reified T : Fragment> Activity.startDialogActivity(
        title: String = "请选择",
        args: Array<out Pair<String, Any>>,
        crossinline resultOk: (Intent) -> Unit
) {
    // Because T is reified, T::class.java can be passed as the fragment class without a Class
    // argument.
    ActivityResultHelp.start(this, DialogActivity.newInstance(this, SingleFragmentActivity.Option(title, T::class.java, args)), object : ActivityResultHelp.ResultAdapter() {
        override fun onActivityResultOk(data: Intent) {
            resultOk(data)
        }
    })
}

inline fun <reified T : Fragment> Fragment.startDialogActivity(
        title: String = "请选择",
        args: Array<out Pair<String, Any>>,
        crossinline resultOk: (Intent) -> Unit
) {
    // activity!! throws if the fragment is not attached when this is called.
    ActivityResultHelp.start(activity!!, DialogActivity.newInstance(activity!!, SingleFragmentActivity.Option(title, T::class.java, args)), object : ActivityResultHelp.ResultAdapter() {
        override fun onActivityResultOk(data: Intent) {
            resultOk(data)
        }
    })
}
