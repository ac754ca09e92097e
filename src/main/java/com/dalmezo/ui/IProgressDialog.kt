/*
 * Interface for showing and dismissing loading indicators, optionally with a message.
 */
package com.dalmezo.ui

/**
 * 可能会使用到AlertDialog提示进度，该进度提示接口
 */
interface IProgressDialog {

    fun showLoading()

    fun showLoading(info: CharSequence)

    fun dismissLoading()

    fun dismissAllLoading()
}
