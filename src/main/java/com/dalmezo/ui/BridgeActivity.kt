/*
 * Launches the Intent carried in its "intent" extra for a result, passes that result to
 * ActivityResultHelp, then finishes.
 */
package com.dalmezo.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * 中转界面
 */
class BridgeActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
        val intent = intent
        // requestCode defaults to 0 when the extra is absent.
        startActivityForResult(intent.getParcelableExtra("intent"), intent.getIntExtra("requestCode", 0))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        ActivityResultHelp.onActivityResult(requestCode, resultCode, data)
        finish()
    }

}
