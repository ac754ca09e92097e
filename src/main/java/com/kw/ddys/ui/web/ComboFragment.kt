/*
 * Web page fragment with a bottom bar of two buttons: online consultation, and a second button
 * whose label and target depend on a combo type the page reports. initView registers this fragment
 * as the JS callback listener, so the page's switchComboCallBack calls store the type in mType and
 * relabel the second button. The click handler later reads mType to pick the destination.
 */
package com.kw.ddys.ui.web

import android.support.v7.widget.CardView
import android.view.View
import android.widget.TextView

import com.garravio.base.api.IJSMethod
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.garravio.base.ui.pub.WebFragment
import com.garravio.base.ui.widgets.ObservableWebView
import com.kw.ddys.R
import com.kw.ddys.ui.cuiru.CuiRuListFragment
import com.kw.ddys.utils.JumpUtil
import com.kw.ddys.utils.verifyLogin

import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx

open class ComboFragment : WebFragment(), IJSMethod.JSCallBackListener {
    /**
     * Expected values are 0, 1 and 2; any other value leaves the second button doing nothing on
     * click.
     */
    private var mType = 0

    override fun layoutResID(): Int {
        return R.layout.fragment_web_combo
    }

    override fun initView(view: View) {
        super.initView(view)
        this.view!!.findViewById<ObservableWebView>(R.id.webView)
                .setAttachView(this.view!!.findViewById(R.id.llWebBottom))
        this.view!!.findViewById<TextView>(R.id.tvBtn1).text = "在线咨询"
        this.view!!.findViewById<TextView>(R.id.tvBtn2).text = "找月嫂"
        // Without this registration, switchComboCallBack never reaches this fragment and mType
        // stays 0.
        mIJSMethod.setJSCallBackListener(this)
    }

    override fun initListener() {
        super.initListener()
        view!!.findViewById<CardView>(R.id.cardBtn1).onClick {
            JumpUtil.startIMChatActivity(ctx, sub, "在线咨询")
        }
        view!!.findViewById<CardView>(R.id.cardBtn2).onClick {
            // Type 0 opens index tab 1, type 1 opens tab 4, and type 2 opens the CuiRu list.
            when (mType) {
                0 -> JumpUtil.jumpIndexTab(ctx, 1)
                1 -> JumpUtil.jumpIndexTab(ctx, 4)
                // The CuiRu list opens only through verifyLogin.
                2 -> verifyLogin {
                    ctx.startActivity(SingleFragmentActivity.newInstance(ctx, SingleFragmentActivity.Option("更多服务", CuiRuListFragment::class.java)))
                }
            }
        }
    }

    override fun switchComboCallBack(type: Int) {
        mType = type
        view!!.findViewById<TextView>(R.id.tvBtn2)?.apply {
            // For example, type 2 sets the label "找催乳师", matching the CuiRu list the click opens;
            // other values fall back to "找月嫂".
            val title = when (type) {
                1 -> "找育婴师"
                2 -> "找催乳师"
                else -> "找月嫂"
            }
            text = title
        }
    }
}
