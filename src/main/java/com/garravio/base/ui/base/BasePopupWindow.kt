/*
 * Base for full-width, wrap-height popups whose content comes from the subclass layout.
 * Construction inflates that layout, sets the window flags and measures the content. It then calls
 * configPop, initView and initListener in that order. The measured size kept in mPopW and mPopH
 * lets showAsDropDownPop centre the popup under an anchor.
 */
package com.garravio.base.ui.base

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.support.annotation.LayoutRes
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import com.garravio.base.R

abstract class BasePopupWindow(activity: Activity) : PopupWindow(activity) {

    @LayoutRes
    abstract fun layoutResId(): Int

    /**
     * popWindow 宽
     */
    var mPopW = 0
    /**
     * popWindow 高
     */
    var mPopH = 0

    init {
        // This runs in the base class init, before subclass property initialisers, so layoutResId
        // and every hook must not depend on subclass fields.
        initPop(activity)
    }


    private fun initPop(activity: Activity) {
        contentView = activity.layoutInflater.inflate(layoutResId(), null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // 设置背景
        setBackgroundDrawable(BitmapDrawable())
        //设置弹出窗体动画效果
        animationStyle = R.style.animate_dialog
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        // Focusable lets the popup take key and soft-input events, and ADJUST_RESIZE resizes it
        // when the keyboard shows.
        isFocusable = true
        isTouchable = true
        //获得popwindow的宽高
        contentView.measure(0, 0)
        // Measuring with 0 specs uses UNSPECIFIED mode, so these are the content's natural size,
        // not the MATCH_PARENT window width.
        mPopW = contentView.getMeasuredWidth()
        mPopH = contentView.getMeasuredHeight()
        //配置popupWindow
        configPop(this)
        //初始化视图
        initView(contentView)
        //初始化监听器
        initListener()
    }


    /**
     * 初始化视图
     */
    open fun initView(view: View) {}

    /**
     * 初始化监听器
     */
    open fun initListener() {

    }

    /**
     * config pop
     */
    open fun configPop(pop: PopupWindow) {

    }


}
