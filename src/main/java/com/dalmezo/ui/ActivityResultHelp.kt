package com.dalmezo.ui

import android.app.Activity
import android.content.Intent
import android.util.SparseArray

/**
 * Starts an activity for a result without the caller overriding onActivityResult: [BridgeActivity]
 * starts it and hands the result back here, and it goes to the [Result] given at start.
 *
 * A result whose starter was killed by the system is lost.
 */
object ActivityResultHelp {
    private val results = SparseArray<Result>()
    private var nextRequestCode = 1

    fun start(act: Activity, intent: Intent, result: Result) {
        val requestCode = nextRequestCode
        nextRequestCode = if (nextRequestCode >= 0xffff) 1 else nextRequestCode + 1
        results.put(requestCode, result)
        act.startActivity(Intent(act, BridgeActivity::class.java)
                .putExtra("intent", intent)
                .putExtra("requestCode", requestCode))
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val result = results.get(requestCode) ?: return
        results.remove(requestCode)
        if (resultCode == Activity.RESULT_OK) {
            result.onActivityResultOk(data ?: Intent())
        }
        result.onActivityResultAll(resultCode, data)
    }

    interface Result {
        /** The started activity finished with RESULT_OK; [data] is its result (empty if none). */
        fun onActivityResultOk(data: Intent)

        /** Any result, RESULT_OK included. */
        fun onActivityResultAll(resultCode: Int, data: Intent?)
    }

    open class ResultAdapter : Result {
        override fun onActivityResultOk(data: Intent) {}

        override fun onActivityResultAll(resultCode: Int, data: Intent?) {}
    }
}
