// Stand-in for Anko (org.jetbrains.anko.internals.AnkoInternals), written for this project: the internal helpers
// its code calls directly (in places where Anko's inline functions were expanded by hand).
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ContextThemeWrapper
import android.view.View
import org.jetbrains.anko.bundleOf

object AnkoInternals {

    /**
     * Anko hands a view built for a Context to a throw-away UI holder that never attaches it, so the view
     * stays without a parent and the caller adds it where it belongs. Nothing is done here.
     */
    @JvmStatic
    fun addView(ctx: Context, view: View) {
    }

    @JvmStatic
    fun wrapContextIfNeeded(ctx: Context, theme: Int): Context =
        if (theme != 0) ContextThemeWrapper(ctx, theme) else ctx

    /** Starts [activity] from [ctx] with [params] as intent extras (typed as in bundleOf). */
    @JvmStatic
    fun internalStartActivity(ctx: Context?, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        val context = ctx ?: throw IllegalStateException("No Context to start ${activity.name} from")
        val intent = Intent(context, activity)
        if (params.isNotEmpty()) {
            intent.putExtras(bundleOf(*params))
        }
        context.startActivity(intent)
    }
}
