/*
 * Extensions that run an action at once when UserModel reports a logged-in user; otherwise they
 * queue it in LoginManager.tasks and open LoginFragment in a SingleFragmentActivity, so the queued
 * action runs after a later LoginEvent.
 */
@file:JvmName("LoginManagerKt")

package com.kw.ddys.utils

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.ui.mine.LoginFragment
import org.jetbrains.anko.support.v4.act

/**
 * Hands off to the hosting activity through Anko's act.
 */
fun Fragment.verifyLogin(task: () -> Unit) = act.verifyLogin(task)

fun Activity.verifyLogin(task: () -> Unit) = if(UserModel.isLogin()) task() else {
    LoginManager.tasks.add(Runnable(task))

    startActivity(SingleFragmentActivity.newInstance(this, SingleFragmentActivity.Option("登录", LoginFragment::class.java)))
}

fun Context.verifyLogin(task: () -> Unit){
    if(UserModel.isLogin()) task() else {
        LoginManager.tasks.add(Runnable(task))

        startActivity(
            SingleFragmentActivity.newInstance(
                this,
                SingleFragmentActivity.Option("登录", LoginFragment::class.java)
            )
        )
    }
}

fun Fragment.optOfLogin(isLogin: () -> Unit, byLogin: () -> Unit) = act.optOfLogin(isLogin, byLogin)

/**
 * isLogin runs at once when the user is already logged in; only byLogin is queued, so after a
 * successful login byLogin runs instead of isLogin.
 */
fun Activity.optOfLogin(isLogin: () -> Unit, byLogin: () -> Unit) = if(UserModel.isLogin()) isLogin() else {
    LoginManager.tasks.add(Runnable(byLogin))

    startActivity(SingleFragmentActivity.newInstance(this, SingleFragmentActivity.Option("登录", LoginFragment::class.java)))
}
