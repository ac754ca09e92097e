// Stand-in for Anko (org.jetbrains.anko.sdk15.listeners), written for this project: the click helper its code calls.
package org.jetbrains.anko.sdk15.listeners

import android.view.View

fun View.onClick(l: (v: View?) -> Unit) {
    setOnClickListener { v -> l(v) }
}
