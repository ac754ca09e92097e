/*
 * Drives the login screen. init pre-fills the phone field from the last stored phone. login sends
 * phone and code, turns the response into an Account, saves it through UserModel and then chains a
 * userLoginInfo request with the package name. sendSms asks for a code using the supplied ticket
 * and randstr. Each request shows a loading indicator, sends errors to errorAction and binds its
 * subscription to mvpView.sub.
 */
package com.kw.ddys.ui.mine

import android.text.TextUtils
import com.dalmezo.util.ToastUtil
import com.garravio.base.rx.RxBus
import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.dto.LoginResponse
import com.kw.ddys.data.dto.db.Account
import com.kw.ddys.data.model.AppModel
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.utils.FirstLoginEvent
import org.jetbrains.anko.support.v4.ctx

class LoginPresenter : BasePresenter<LoginView>() {
    override fun init() {
        val lastPhone = UserModel.lastPhone()
        // TextUtils.isEmpty is true for null, so the !! only runs when a value exists.
        if (!TextUtils.isEmpty(lastPhone)) mvpView.lastPhone(lastPhone!!)
    }

    fun login(phone: String, code: String) {
        AppModel.login(phone, code)
                .flatMap {
                    // The account is saved and complete() called before userLoginInfo starts, so
                    // the user is logged in even if that call fails.
                    updateUserInfo(it, phone)
                    AppModel.userLoginInfo(ctx.packageName)
                }
                .compose(loadingTransformer())
                .subscribe({
                }, ::errorAction)
                .bindTo(mvpView.sub)
    }

    private fun updateUserInfo(it: LoginResponse, phone: String) {
        val account = Account()
        account.id = it.user_id
        account.predictDay = it.predict_day
        account.phone = phone
        account.token = it.token
        account.status = it.status
        account.nickName = it.nickname
        account.image = it.headphoto
        account.role = it.role
        account.number = it.number
        account.create_at = it.create_at
        account.corpInfo = it.corp_info
        account.lezhi = it.lezhi
        // A missing shopniu block stores 0 and an empty token.
        account.shop_user_id = it.shopniu?.user_id ?: 0L
        account.shop_token = it.shopniu?.token ?: ""
        UserModel.login(account)
        mvpView.complete()
        // Any non-zero firsttime posts FirstLoginEvent, after complete() has run.
        if (it.firsttime != 0) RxBus.send(FirstLoginEvent())
    }

    fun sendSms(phone: String, ticket: String, randstr: String) {
        AppModel.sendSms(phone, ticket, randstr)
                .compose(loadingTransformer())
                .subscribe({
                    ToastUtil.showMessage("发送成功")
                }, ::errorAction)
                .bindTo(mvpView.sub)
    }
}
