/*
 * A dialog that asks for a phone number and passes it to submitListener only after it passes an
 * emptiness check and Utils.isMobileNo. The close icon dismisses it, and the soft keyboard is
 * hidden whenever the dialog pauses. The host must set submitListener and must dismiss the dialog
 * itself after a successful submit.
 */
package com.kw.ddys.ui.baby

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.AppCompatEditText
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.dalmezo.util.ToastUtil
import com.dalmezo.util.Utils
import com.kw.ddys.R

import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.act

class BabyContactFragment : DialogFragment() {
    /**
     * Set by the host before showing; while null, a valid number is silently dropped.
     */
    var submitListener: SubmitListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title feature has to be requested before the window content is set, so it is done
        // here rather than after inflation.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.baby_contact_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initListener dereferences view!!, which is only non-null once onCreateView has returned
        // the inflated layout.
        initListener()
    }

    private fun initListener() {
        view!!.findViewById<ImageView>(R.id.ivClose).onClick {
            dismiss()
        }
        view!!.findViewById<TextView>(R.id.tvSubmit).onClick {
            val text = view!!.findViewById<AppCompatEditText>(R.id.editTextContact).text.toString()
            // Empty input and numbers that Utils.isMobileNo rejects each show a toast and return
            // early, leaving the dialog open and the listener uncalled.
            when {
                text.isEmpty() -> {
                    ToastUtil.showMessage("请输入手机号码")
                    return@onClick
                }
                !Utils.isMobileNo(text) -> {
                    ToastUtil.showMessage("请输入正确的手机号码")
                    return@onClick
                }
            }
            // The dialog does not dismiss itself on success; that is left to the listener.
            submitListener?.onSubmit(view!!.findViewById<AppCompatEditText>(R.id.editTextContact).text.toString())
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard so it does not stay up after the dialog is dismissed or the app goes
        // to the background.
        Utils.hideInputMethod(act)
    }

    interface SubmitListener {
        fun onSubmit(editText: String)
    }
}
