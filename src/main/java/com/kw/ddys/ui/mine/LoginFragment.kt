/*
 * Runs a phone-number login screen with SMS codes. Button taps and the editor action on the code
 * field call login, which requires the protocol checkbox and both fields before passing phone and
 * code to a LoginPresenter kept as a tagged fragment in fm. Requesting a code first validates the
 * number and then shows a captcha dialog. Only a successful verification sends the SMS request and
 * starts a 60-second countdown on the button. When the screen is destroyed, it broadcasts a login
 * or cancel event on RxBus according to UserModel's state.
 */
package com.kw.ddys.ui.mine

import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import com.dalmezo.util.ToastUtil
import com.dalmezo.util.Utils
import com.dalmezo.util.VerifyNotEmptyAndShowToast
import com.dalmezo.util.getString
import com.dalmezo.util.okFinish
import com.garravio.base.rx.LoginCancelEvent
import com.garravio.base.rx.LoginEvent
import com.garravio.base.rx.RxBus
import com.garravio.base.rx.androidSchedulers
import com.garravio.base.rx.bindTo
import com.garravio.base.ui.base.BaseFragment
import com.kw.ddys.R
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.ui.IndexActivity
import com.kw.ddys.ui.WebActivity
import com.kw.ddys.utils.JumpUtil
import com.tencent.captchasdk.TCaptchaDialog
import com.tencent.captchasdk.TCaptchaVerifyListener
import io.reactivex.Observable
import kotlinx.android.synthetic.main.act_login.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.startActivity
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * 登录
 */
class LoginFragment : BaseFragment(), LoginView {

    /**
     * Countdown length in seconds, and also the number of interval ticks taken, so the button
     * re-enables on the last tick.
     */
    private val mCountTime = 60L

    private var dialog: TCaptchaDialog? = null

    /**
     * Reuses a presenter fragment already registered in fm under its class name, so a recreated
     * screen attaches to the same instance. Otherwise it creates one with this fragment's
     * arguments and adds it with container id 0, so it is not placed in any view.
     */
    private val presenter: LoginPresenter by lazy {
        val name = LoginPresenter::class.java.canonicalName
        var newF: LoginPresenter? = fm.findFragmentByTag(name) as LoginPresenter?
        if (newF == null || newF.isDetached) {
            newF = Fragment.instantiate(context, name, null) as LoginPresenter
            newF.arguments = arguments
            fm.beginTransaction().add(0, newF, name).commitAllowingStateLoss()
        }

        newF
    }

    private var toPage: String? = ""
    override fun initView(view: View) {
        super.initView(view)
        toPage = arguments?.getString("intent_to_page_key")
    }

    override fun initListener() {
        // Reading the lazy property forces the presenter fragment to be found or created before
        // any listener uses it.
        presenter
        btnSub.onClick { login() }
        btnAction.onClick { sendSms() }
        etCode.setOnEditorActionListener { _, _, _ ->
            login()
            true
        }

        // 服务协议
        tvService.onClick {
            startActivity(WebActivity.newInstance(ctx, "用户服务协议", "url" to String.format("https://m.mall.example/%s", "html/registerProtocol.html")))
        }

        // 隐私政策
        tvPrivacy.onClick {
            startActivity(WebActivity.newInstance(ctx, "隐私政策", "url" to String.format("https://m.mall.example/%s", "html/app_baoma.html")))
        }
    }


    override fun lastPhone(phone: String) {
        etPhone.setText(phone)
        etCode.requestFocus()
    }

    override fun layoutResID() = R.layout.act_login

    override fun login() {
        if (!btnProtocol.isChecked) {
            ToastUtil.showMessage("请阅读并同意用户协议和隐私政策")
            return
        }
        if (VerifyNotEmptyAndShowToast(etPhone, etCode)) {
            presenter.login(etPhone.getString(), etCode.getString())
        }
    }

    /**
     * 发送验证码
     */
    override fun sendSms() {
        if (VerifyNotEmptyAndShowToast(etPhone)) {
            if (!Utils.isMobileNo(etPhone.getString())) {
                ToastUtil.showMessage("请输入正确的手机号码")
                return
            }

            try {
                if (dialog != null)
                    dialog?.dismiss()

                dialog = TCaptchaDialog(ctx, "YOUR_TCAPTCHA_APP_ID", object : TCaptchaVerifyListener {
                    override fun onVerifyCallback(obj: JSONObject?) {
                        // ret is null when the callback object is null, so only an explicit 0 goes
                        // on to request the SMS; any other result sends nothing.
                        val ret = obj?.getInt("ret")
                        if (ret == 0) {
                            val ticket = obj!!.getString("ticket")
                            val randstr = obj.getString("randstr")
                            msgRequestAction(ticket, randstr)

                        }
                    }
                }, "")
                dialog?.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    fun msgRequestAction(ticket: String, randstr: String) {
        etCode.requestFocus()
        presenter.sendSms(etPhone.getString(), ticket, randstr)
        btnAction.isEnabled = false
        // The button is disabled and shows "60 S" at once, because the first interval tick arrives
        // only a second later.
        btnAction.text = "$mCountTime S"
        val disposable = Observable.interval(1, TimeUnit.SECONDS)
                .take(mCountTime)
                .androidSchedulers()
                .subscribe {
                    // it counts ticks from 0. With 60 ticks, the labels run from 59 S down to 1 S,
                    // and the last tick (it = 59) gives 0, which restores the text and enables the
                    // button.
                    val times = mCountTime - it - 1
                    if (times < 1) {
                        btnAction.text = "获取验证码"
                        btnAction.isEnabled = true
                    } else {
                        btnAction.text = "$times S"
                    }
                }
        disposable.bindTo(sub)
    }

    override fun complete() {
        // Both branches start the next screen and then close this one with okFinish.
        if (!TextUtils.isEmpty(toPage)) {
            JumpUtil.startShopWebActivity(ctx, "母婴商城", toPage!!)
            okFinish()
        } else {
            startActivity<IndexActivity>()
            okFinish()
        }
    }

    override fun onPause() {
        super.onPause()
        Utils.hideInputMethod(activity)
    }

    override fun onDestroy() {
        // The outcome is sent once, on destroy: LoginEvent if a user is logged in by then,
        // LoginCancelEvent otherwise.
        if (UserModel.isLogin()){
            RxBus.send(LoginEvent())
        }else{
            RxBus.send(LoginCancelEvent())
        }
        super.onDestroy()
    }
}
