/*
 * Shows a consent dialog that cannot be cancelled by the back key or by a touch outside it, and
 * none of its buttons dismiss it, so closing is left to the caller. The init block inflates the
 * layout and wires four clickable views to four optional listener fields. Callers assign those
 * fields through the setters at any time before a click, because each click reads its field only
 * when it happens.
 */
package com.kw.ddys

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import org.jetbrains.anko.onClick

class PrivacyDialog (context: Context) : Dialog(context) {
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.act_privacy_dialog, null)

        setContentView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // A listener still null at click time makes that click do nothing.
        val tvService = view!!.findViewById<TextView>(R.id.tvService)
        tvService.onClick {
            if(onTvServiceClickListener != null){
                onTvServiceClickListener!!.onTvServiceClick()
            }
        }
        val tvPrivacy = view!!.findViewById<TextView>(R.id.tvPrivacy)
        tvPrivacy.onClick {
            if(onTvPrivacyClickListener != null){
                onTvPrivacyClickListener!!.onTvPrivacyClick()
            }
        }

        // The not-agree button reports through the refund listener and the agree button below
        // through the right listener.
        val notAgreeBt = view!!.findViewById<Button>(R.id.notAgreeBt)
        notAgreeBt.onClick {
                if(onRefundClickListener != null){
                    onRefundClickListener!!.onRefundClick()
                }
            }
        val agreeBt = view!!.findViewById<Button>(R.id.agreeBt)
        agreeBt.onClick {
                if(onRightClickListener != null){
                    onRightClickListener!!.onRightClick()
                }
            }
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }


    /**
     * Declared after the init block but read only inside click lambdas, so they are already
     * initialised by the time any click fires.
     */
    internal var onRightClickListener: OnRightClickListener? = null
    internal var onRefundClickListener: OnRefundClickListener? = null
    internal var onTvServiceClickListener: OnTvServiceClickListener? = null
    internal var onTvPrivacyClickListener: OnTvPrivacyClickListener? = null


    fun setOnRightListener(onRightClickListener: OnRightClickListener) {
        this.onRightClickListener = onRightClickListener
    }
    fun setOnRefundListener(onRefundClickListener: OnRefundClickListener) {
        this.onRefundClickListener = onRefundClickListener
    }
    fun setOnTvServiceListener(onTvServiceClickListener: OnTvServiceClickListener) {
        this.onTvServiceClickListener = onTvServiceClickListener
    }
    fun setOnTvPrivacyListener(onTvPrivacyClickListener: OnTvPrivacyClickListener) {
        this.onTvPrivacyClickListener = onTvPrivacyClickListener
    }

    interface OnRightClickListener {
        fun onRightClick()
    }
    interface OnRefundClickListener {
        fun onRefundClick()
    }
    interface OnTvServiceClickListener {
        fun onTvServiceClick()
    }
    interface OnTvPrivacyClickListener {
        fun onTvPrivacyClick()
    }
}
