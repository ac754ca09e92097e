package com.kw.ddys.ui

import android.content.Context
import android.content.Intent
import com.garravio.base.R
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.garravio.base.ui.pub.WebFragment
import com.kw.ddys.ui.web.ShopWebFragment
import com.kw.ddys.ui.web.UnionWebFragment

/**
 * Hosts an H5 page: WebFragment (app pages with user and city parameters), UnionWebFragment
 * (plain union-site pages) or ShopWebFragment (shop pages with the shop token). args go to the
 * fragment ("url", optional "postData", "citycode"). The back key goes back in the page history first.
 */
class WebActivity : SingleFragmentActivity() {

    companion object {
        fun newInstance(ctx: Context, title: String, vararg args: Pair<String, Any>): Intent =
                intent(ctx, title, WebFragment::class.java, args)

        fun newNormalInstance(ctx: Context, title: String, vararg args: Pair<String, Any>): Intent =
                intent(ctx, title, UnionWebFragment::class.java, args)

        fun newShopInstance(ctx: Context, title: String, vararg args: Pair<String, Any>): Intent =
                intent(ctx, title, ShopWebFragment::class.java, args)

        private fun intent(ctx: Context, title: String, fragment: Class<out WebFragment>,
                           args: Array<out Pair<String, Any>>): Intent =
                Intent(ctx, WebActivity::class.java)
                        .putExtra("extra", SingleFragmentActivity.Option(title, fragment, *args))
    }

    private val webFragment: WebFragment?
        get() = fm.findFragmentById(R.id.content) as? WebFragment

    override fun onBackPressed() {
        val web = webFragment
        if (web != null && web.canGoBack()) {
            web.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
