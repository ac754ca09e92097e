/*
 * Shows an about screen: the name label gets a fixed version string, and three rows start either
 * an upgrade check or web pages showing the user service agreement and the privacy policy.
 */
package com.kw.ddys.ui.pub

import android.view.View
import com.garravio.base.ui.base.BaseFragment
import com.kw.ddys.R
import com.kw.ddys.ui.WebActivity
import com.tencent.bugly.beta.Beta
import kotlinx.android.synthetic.main.fragment_about.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx

class AboutFragment : BaseFragment() {
    override fun layoutResID() = R.layout.fragment_about

    override fun initView(view: View) {
        // Appends rather than sets, so the version follows whatever text the layout already gives
        // the label.
        tvName.append("3.6.6")
    }

    override fun initListener() {
        llUpdate.onClick {
            // Asks the Bugly Beta SDK to check for a newer app version.
            Beta.checkUpgrade()
        }
        llUserProtocol.onClick {
            startActivity(WebActivity.newInstance(ctx, "用户服务协议", "url" to String.format("https://m.host.example/%s","html/registerProtocol.html")))
        }
        llPrivacy.onClick {
            startActivity(WebActivity.newInstance(ctx, "隐私政策", "url" to String.format("https://m.host.example/%s","html/app_baoma.html")))
        }
    }
}
