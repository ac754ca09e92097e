/*
 * Shows empty or error placeholder views; dismissStatusView hides them.
 */
package com.garravio.base.api

interface IStateView {
    fun showEmptyView()

    fun showNetErrorView()

    fun showErrorView()

    fun dismissStatusView()
}
