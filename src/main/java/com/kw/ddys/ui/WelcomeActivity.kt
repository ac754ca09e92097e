package com.kw.ddys.ui

import com.dalmezo.consts.YsConst
import com.garravio.base.instance.StartRequestManager
import com.garravio.base.ui.base.WelcomBaseActivity
import com.kw.ddys.PrivacyDialog
import io.reactivex.disposables.CompositeDisposable
import org.jetbrains.anko.startActivity

/**
 * The launcher: asks for consent to the terms and the privacy policy, runs the start-up requests and
 * opens the hub. Refusing ends the app.
 */
class WelcomeActivity : WelcomBaseActivity() {

    override fun layoutResID() = 0

    override fun initView() {
        val dialog = PrivacyDialog(this)
        dialog.setOnTvServiceListener(object : PrivacyDialog.OnTvServiceClickListener {
            override fun onTvServiceClick() = startActivity(WebActivity.newInstance(this@WelcomeActivity, "用户服务协议", "url" to String.format("https://m.host.example/%s", YsConst.REGISTER_URL)))
        })
        dialog.setOnTvPrivacyListener(object : PrivacyDialog.OnTvPrivacyClickListener {
            override fun onTvPrivacyClick() = startActivity(WebActivity.newInstance(this@WelcomeActivity, "隐私政策", "url" to String.format("https://m.host.example/%s", YsConst.PRIVACY_URL)))
        })
        dialog.setOnRefundListener(object : PrivacyDialog.OnRefundClickListener {
            override fun onRefundClick() {
                dialog.dismiss()
                finish()
            }
        })
        dialog.setOnRightListener(object : PrivacyDialog.OnRightClickListener {
            override fun onRightClick() {
                dialog.dismiss()
                // Not bound to this activity's sub, which is cleared when the welcome finishes.
                StartRequestManager.getIStartRequest(CompositeDisposable())
                startActivity<IndexActivity>()
                finish()
            }
        })
        dialog.show()
    }
}
