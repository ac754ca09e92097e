// Stand-in for Anko (org.jetbrains.anko.support.v4), written for this project: the support-library Fragment
// helpers its code calls (ctx/act, withArguments, startActivity, makeCall, dip, dimen).
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals

/** The host activity; throws IllegalStateException while the fragment is not attached. */
val Fragment.ctx: Context
    get() = requireActivity()

val Fragment.act: Activity
    get() = requireActivity()

/** Sets [params] (typed as in bundleOf) as the fragment's arguments and returns the fragment. */
fun <T : Fragment> T.withArguments(vararg params: Pair<String, Any?>): T {
    arguments = bundleOf(*params)
    return this
}

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) {
    AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)
}

/** Calls [number] (ACTION_CALL); false when the call cannot be started. */
fun Fragment.makeCall(number: String): Boolean =
    try {
        startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$number")))
        true
    } catch (e: Exception) {
        false
    }

fun Fragment.dip(value: Int): Int = requireActivity().dip(value)

fun Fragment.dimen(resource: Int): Int = requireActivity().dimen(resource)
