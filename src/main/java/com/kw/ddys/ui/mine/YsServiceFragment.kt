/*
 * Shows the service-agreements layout and wires three text views. Each opens WebActivity with a
 * Chinese page title and a "url" pair that points to one agreement page on the same host.
 */
package com.kw.ddys.ui.mine

import com.garravio.base.ui.base.BaseFragment
import com.kw.ddys.R
import com.kw.ddys.ui.WebActivity
import kotlinx.android.synthetic.main.fragment_service.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx

class YsServiceFragment  : BaseFragment() {

    override fun layoutResID(): Int {
        return R.layout.fragment_service
    }

    override fun initListener() {
        super.initListener()

        // The URL is built by formatting a relative path into the host template, so changing the
        // host means editing each of the three calls.
        tvRegisterService.onClick {
            startActivity(
                WebActivity.newInstance(
                    ctx,
                    "注册协议",
                    "url" to "https://m.app-host.example/%s".format("html/registerProtocol.html")
                )
            )
        }
        tvService.onClick {
            startActivity(
                WebActivity.newInstance(
                    ctx,
                    "月子服务协议",
                    "url" to "https://m.app-host.example/%s".format("html/protocol_yuezi.html")
                )
            )
        }

        // This handler differs from the two above only in its title and page path.
        tvPbceService.onClick {
            startActivity(
                WebActivity.newInstance(
                    ctx,
                    "育婴师服务协议",
                    "url" to "https://m.app-host.example/%s".format("html/protocol_yuying.html")
                )
            )
        }
    }

}
