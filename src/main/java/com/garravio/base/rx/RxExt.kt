package com.garravio.base.rx

import android.content.Intent
import com.dalmezo.ui.IProgressDialog
import com.dalmezo.util.AppBridge
import com.dalmezo.util.ToastUtil
import com.kw.ddys.data.exception.NetworkException
import com.kw.ddys.data.exception.TokenExpiredException
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import timber.log.Timber

infix fun Disposable.bindTo(sub: CompositeDisposable): Disposable {
    sub.add(this)
    return this
}

/**
 * Shows the dialog's loading while the stream is subscribed and dismisses it once it ends or is
 * disposed.
 */
@JvmName("loadingTransformerOf")
fun <T> loadingTransformer(dialog: IProgressDialog): ObservableTransformer<T, T> =
        ObservableTransformer { upstream ->
            upstream.doOnSubscribe { dialog.showLoading() }
                    .doFinally { dialog.dismissLoading() }
        }

fun <T> IProgressDialog.loadingTransformer(): ObservableTransformer<T, T> = loadingTransformer(this)

fun <T> Observable<T>.androidSchedulers(): Observable<T> =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Default error handler of the requests: logs the error and shows its message; an expired token
 * is announced to the app, which logs the user out.
 */
fun errorAction(e: Throwable) {
    Timber.d(e, "")
    when (e) {
        is TokenExpiredException -> {
            ToastUtil.showMessage(e.message)
            AppBridge.sendLocalBroadcast(Intent("All").putExtra("action", "TokenExpired"))
        }
        is NetworkException, is UnknownHostException, is ConnectException, is SocketTimeoutException ->
            ToastUtil.showMessage("网络错误")
        else -> ToastUtil.showMessage(e.message)
    }
}

val defaultErrorAction: Consumer<Throwable> = Consumer { errorAction(it) }
