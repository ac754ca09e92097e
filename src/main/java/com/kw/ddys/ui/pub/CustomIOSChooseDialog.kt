/*
 * A two-button choice dialog: the constructor inflates the layout, caches its four text views, and
 * wires both buttons so each tap runs its optional listener and then dismisses. Callers set the
 * title, content, button texts and listeners after construction.
 */
package com.kw.ddys.ui.pub

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import com.kw.ddys.R
import org.jetbrains.anko.onClick

class CustomIOSChooseDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    /**
     * Uses R.style.promotionDialog as the default theme.
     */
    constructor(context: Context) : this(context, R.style.promotionDialog)

    /**
     * When this is null, the left button only dismisses; the same holds for the right listener.
     */
    internal var onLeftClickListener: OnLeftClickListener? = null
    internal var onRightClickListener: OnRightClickListener? = null
    lateinit var id_custom_title:TextView
    lateinit var tvPhone:TextView
    lateinit var tv_left:TextView
    lateinit var tv_right:TextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_common_dialog, null)
        setContentView(view, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
        // A touch outside the window does not close the dialog, so the user must use a button or
        // cancel it another way.
        setCanceledOnTouchOutside(false)
        id_custom_title = view.findViewById(R.id.id_custom_title)
        tvPhone = view.findViewById(R.id.tvPhone)
        tv_left = view.findViewById(R.id.tv_left)
        tv_right = view.findViewById(R.id.tv_right)
        // The listener runs before dismiss(), so the callback still sees the dialog as showing.
        tv_left.onClick {
            onLeftClickListener?.onLeftClick()
            dismiss()
        }
        tv_right.onClick {
            onRightClickListener?.onRightClick()
            dismiss()
        }
    }

    fun setOnLeftListener(onLeftClickListener: OnLeftClickListener) {
        this.onLeftClickListener = onLeftClickListener
    }

    fun setOnRightListener(onRightClickListener: OnRightClickListener) {
        this.onRightClickListener = onRightClickListener
    }

    /**
     * Passing a String selects this overload over Dialog.setTitle(CharSequence), so the text goes
     * into the layout's title view, not the window title.
     */
    fun setTitle(content: String) {
        id_custom_title!!.setText(content)
    }

    fun setContent(content: String) {
        tvPhone!!.text = content
    }

    fun setLeft(content: String) {
        tv_left!!.text = content
    }

    fun setRight(content: String) {
        tv_right!!.text = content
    }

    interface OnLeftClickListener {
        fun onLeftClick()
    }

    interface OnRightClickListener {
        fun onRightClick()
    }

}
