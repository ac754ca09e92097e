/*
 * A headless fragment that acts as the presenter for a view. The view is its parent fragment, or
 * failing that its activity, found lazily. init runs once the activity is created. Loading calls
 * reach that view only when it also implements IProgressDialog, and otherwise do nothing.
 */
package com.garravio.base.ui.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import com.dalmezo.ui.IProgressDialog
import com.google.gson.Gson

/**
 * Presenter基类,接收V层主动更新视图数据 定义抽象方法 子类必须继承 {@link MVP.Presenter}
 * 这样V层编写事件触发时才好调用相应的Presenter方法
 */
abstract class BasePresenter<out V : MVP.View> : Fragment(), IProgressDialog, MVP.Presenter {

    val mvpView: V by lazy {
        // It throws if neither host implements V. Because it is lazy, the error comes on first
        // access, not at attach.
        parentFragment as? V ?: activity as? V ?: throw RuntimeException("View不存在")
    }

    private val dialog: IProgressDialog? by lazy {
        mvpView as? IProgressDialog
    }

    val mGson: Gson by lazy { Gson() }


    override fun onAttach(context: Context?) {
        super.onAttach(context)
        parentFragment as? V ?: activity as? V
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
    }

    open fun init() {
    }

    override fun showLoading() {
        dialog?.showLoading()
    }
    /**
     * 显示 loading
     * @param info 显示提示信息
     */
    override fun showLoading(info: CharSequence) {
        dialog?.showLoading(info)
    }

    override fun dismissLoading() {
        dialog?.dismissLoading()
    }

    override fun dismissAllLoading() {
        dialog?.dismissAllLoading()
    }
}
