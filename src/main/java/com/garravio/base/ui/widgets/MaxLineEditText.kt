/*
 * Edit text that, each time an input connection is created, clears the no-enter-action bit from
 * the editor options while leaving the other imeOptions and the connection itself unchanged.
 */
package com.garravio.base.ui.widgets

import android.content.Context
import android.support.v7.appcompat.R
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

open class MaxLineEditText : AppCompatEditText {
    constructor(context: Context) : this(context, null)
    /**
     * Defaults to the AppCompat editTextStyle attribute, so it is styled like a plain edit text
     * when inflated.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.editTextStyle)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        val conn = super.onCreateInputConnection(outAttrs)
        if (conn != null) {
            //ime_flag_no_enter_action=0x40000000
            //屏蔽代码确定键，始终显示“换行”
            //否则，当设置"android:inputType=textMultiLine"时，部分输入法会变成“发送”或者“搜索”
            outAttrs.imeOptions = outAttrs.imeOptions.and(0x40000000.inv())
        }
        return conn
    }
}
