/*
 * Starts SimpleDialogActivity for fragment type T, wrapping null, T's class and the given
 * key/value pairs into an Option that travels in the intent.
 */
package com.kw.ddys.ui.pub

import android.content.Context
import android.support.v4.app.Fragment
import com.garravio.base.ui.pub.SingleFragmentActivity

private inline fun <reified T : Fragment> Context.startDialogActivity(
        vararg args: Pair<String, Any>) {
    this.startActivity(
            SimpleDialogActivity.newInstance(
                    this, SingleFragmentActivity.Option(
                    null, T::class.java, args
            )
            )
    )
}
