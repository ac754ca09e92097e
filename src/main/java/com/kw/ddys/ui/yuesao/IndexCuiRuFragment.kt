/*
 * Shows a web page with two bottom buttons. The consult button (cardBtn1) appears only when the
 * cached CorpInfoResponse has a usable chat link, and it opens an IM chat. The booking button
 * (cardBtn2) runs inside verifyLogin and opens an order-confirmation screen chosen by the
 * WebView's current URL. initView reads the config and labels the buttons, and initListener wires
 * the clicks.
 */
package com.kw.ddys.ui.yuesao

import android.support.v7.widget.CardView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.dalmezo.util.JsonUtil
import com.dalmezo.util.PreferenceUtil
import com.dalmezo.util.hide
import com.dalmezo.util.show
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.garravio.base.ui.pub.WebFragment
import com.kw.ddys.R
import com.kw.ddys.data.dto.CorpInfoResponse
import com.kw.ddys.data.model.ConfigCityModel
import com.kw.ddys.ui.order.ConfirmCuiRuOrderFragment
import com.kw.ddys.ui.order.ConfirmShortOrderFragment
import com.kw.ddys.utils.JumpUtil
import com.kw.ddys.utils.verifyLogin
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import timber.log.Timber

open class IndexCuiRuFragment : WebFragment() {

    override fun initView(view: View) {
        // The base setup runs before the views below are looked up and changed.
        super.initView(view)
        getConfigWeb()
        this.view!!.findViewById<TextView>(R.id.tvBtn1).text = "在线咨询"
        this.view!!.findViewById<TextView>(R.id.tvBtn2).text = "立即预约"
    }

    fun getConfigWeb() {
        // Relies on a CorpInfoResponse JSON already stored in preferences under
        // "CorpInfoResponse".
        val corpInfoResponse =
            JsonUtil.json2Obj(PreferenceUtil.getString("CorpInfoResponse"), CorpInfoResponse::class.java)
        // The awt_kefu link is only used when there is no chat link and the corp id is 1
        val zrkType = if (corpInfoResponse.chat_link.isNullOrEmpty() && ConfigCityModel.corpId().toInt() == 1) {
            corpInfoResponse.awt_kefu
        } else {
            corpInfoResponse.chat_link
        }
        // A link shorter than 5 characters counts as unusable, so a 3-character value hides the
        // consult button just as null or empty does.
        if (zrkType.isNullOrEmpty() || zrkType!!.length < 5) {
            view!!.findViewById<CardView>(R.id.cardBtn1).hide()
        } else {
            view!!.findViewById<CardView>(R.id.cardBtn1).show()
        }

    }

    override fun layoutResID(): Int {
        return R.layout.fragment_web_bottom_overlap
    }

    override fun initListener() {
        super.initListener()
        view!!.findViewById<CardView>(R.id.cardBtn1).onClick {
            JumpUtil.startIMChatActivity(ctx, sub, "在线咨询")
        }
        view!!.findViewById<CardView>(R.id.cardBtn2).onClick {
            verifyLogin {
                val url = view!!.findViewById<WebView>(R.id.webView).url
                // A URL containing goods_info.html leads to ConfirmCuiRuOrderFragment. Any other
                // URL, or a null one, leads to ConfirmShortOrderFragment.
                if (url?.contains("goods_info.html") == true) {
                    startActivity(
                        SingleFragmentActivity.newInstance(
                            context!!,
                            SingleFragmentActivity.Option(
                                "确认订单",
                                ConfirmCuiRuOrderFragment::class.java,
                                Pair("rename", try {
                                    // If the arguments or the rename string are missing, the
                                    // exception is logged and an empty string is passed instead.
                                    arguments!!.getString("rename")!!
                                } catch (e: Exception) {
                                    Timber.e(e, "")
                                    ""
                                })
                            )
                        )
                    )
                } else {
                    startActivity(
                        SingleFragmentActivity.newInstance(
                            context!!,
                            SingleFragmentActivity.Option("确认订单", ConfirmShortOrderFragment::class.java)
                        )
                    )
                }
            }
        }
    }
}
