package com.garravio.base.rx

import com.garravio.base.ui.base.BaseActivity
import com.garravio.base.ui.base.BaseFragment
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import timber.log.Timber

/**
 * App-wide event bus: every event sent reaches the subscribers of its class that are registered at
 * that moment, on the sender's thread.
 */
object RxBus {
    private val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    fun send(event: Any) {
        bus.onNext(event)
    }

    fun <T> toObservable(cls: Class<T>): Observable<T> = bus.ofType(cls)
}

/**
 * Subscribes to RxBus events; each subscription is added to [sub] and ends when its owner clears it.
 */
class Bus(val sub: CompositeDisposable) {

    fun <T> subscribe(cls: Class<T>, handler: (T) -> Unit) {
        RxBus.toObservable(cls)
                .subscribe(Consumer { handler(it) }, Consumer { Timber.e(it, "") })
                .bindTo(sub)
    }

    inline fun <reified T> subscribe(noinline handler: (T) -> Unit) {
        subscribe(T::class.java, handler)
    }
}

fun bus(sub: CompositeDisposable, init: Bus.() -> Unit) {
    Bus(sub).init()
}

@JvmName("busOf")
fun bus(owner: BaseFragment, init: Bus.() -> Unit) {
    bus(owner.sub, init)
}

fun BaseFragment.bus(init: Bus.() -> Unit) {
    bus(sub, init)
}

fun BaseActivity.bus(init: Bus.() -> Unit) {
    bus(sub, init)
}
