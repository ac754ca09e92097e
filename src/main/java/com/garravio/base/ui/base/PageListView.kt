package com.garravio.base.ui.base

import io.reactivex.functions.Consumer

interface PageListView : BaseListView, Load.More {
    /**
     * A Consumer that handles Throwables for this view.
     */
    val errorAction: Consumer<Throwable>
}
