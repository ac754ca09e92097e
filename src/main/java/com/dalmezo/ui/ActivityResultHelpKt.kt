package com.dalmezo.ui

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment

/**
 * 在Activity中使用
 * 启动成功返回时 data为 启动activity返回Intent
 *
 * [注意]Activity被系统回收, 可能导致无法回调
 */
fun Activity.start(intent: Intent, resultOk: (Intent) -> Unit) {
    // Only the OK callback is overridden, so resultOk never runs for cancelled or other results.
    ActivityResultHelp.start(this, intent, object : ActivityResultHelp.ResultAdapter() {
        override fun onActivityResultOk(data: Intent) {
            resultOk(data)
        }
    })
}

/**
 * 在Activity中使用
 * 用户可复写需要的回调方法
 *
 * [注意]Activity被系统回收, 可能导致无法回调
 */
fun Activity.start(intent: Intent, result: ActivityResultHelp.Result) {
    ActivityResultHelp.start(this, intent, result)
}

/**
 * 在Fragment中使用
 * 启动成功返回时 data为 启动activity返回Intent
 *
 * [注意]Activity被系统回收, 可能导致无法回调
 */
fun Fragment.start(intent: Intent, resultOk: (Intent) -> Unit) {
    // When the fragment is detached, activity is null: nothing is launched and no callback runs.
    activity?.start(intent, resultOk)
}

/**
 * 在Fragment中使用
 * 用户可复写需要的回调方法
 *
 * [注意]Activity被系统回收, 可能导致无法回调
 */
fun Fragment.start(intent: Intent, result: ActivityResultHelp.Result) {
    activity?.start(intent, result)
}
