package com.garravio.base.ui.pub

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment

import com.dalmezo.ui.ActivityResultHelp

/**
 * The fragment class comes from the reified type, so callers pass no Class object. Title and args
 * travel together in one Option.
 */
inline fun <reified T : Fragment> Context.startFragmentActivity(title: String? = null, vararg args: Pair<String, Any>) {
    startActivity(SingleFragmentActivity.newInstance(this,
        SingleFragmentActivity.Option(title, T::class.java, args)))
}

inline fun <reified T : Fragment> Fragment.startFragmentActivity(title: String? = null, vararg args: Pair<String, Any>) {
    // Throws if the fragment is not attached, because context is null then.
    startActivity(SingleFragmentActivity.newInstance(context!!,
        SingleFragmentActivity.Option(title, T::class.java, args)))
}

inline fun <reified T : Fragment> Activity.startFragmentActivity(title: String? = null, vararg args: Pair<String, Any>,
                                                          noinline resultOk:(Intent)->Unit) {
    ActivityResultHelp.start(this, SingleFragmentActivity.newInstance(this,
        SingleFragmentActivity.Option(title, T::class.java, args)), object : ActivityResultHelp.ResultAdapter(){
        override fun onActivityResultOk(data: Intent) {
            resultOk.invoke(data)
        }
    })
}

inline fun <reified T : Fragment> Fragment.startFragmentActivity(title: String? = null, vararg args: Pair<String, Any>,
                                                          noinline resultOk:(Intent)->Unit) {
    // Both !! throw when the fragment is detached.
    ActivityResultHelp.start(activity!!, SingleFragmentActivity.newInstance(context!!,
        SingleFragmentActivity.Option(title, T::class.java, args)), object : ActivityResultHelp.ResultAdapter(){
        override fun onActivityResultOk(data: Intent) {
            resultOk.invoke(data)
        }
    })
}
