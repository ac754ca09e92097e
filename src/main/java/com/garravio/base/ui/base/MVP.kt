/*
 * Marker contracts in which a view exposes a FragmentManager and a CompositeDisposable.
 */
package com.garravio.base.ui.base

import android.support.v4.app.FragmentManager
import io.reactivex.disposables.CompositeDisposable

object MVP {
    interface View {
        val fm: FragmentManager

        val sub: CompositeDisposable
    }

    interface Presenter
}
