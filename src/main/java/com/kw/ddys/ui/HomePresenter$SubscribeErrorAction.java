/*
 * Turns the untyped Action callback into onSubscribeError by casting to Throwable; that method's
 * body is empty, and HomePresenter passes the shared INSTANCE as its error callback.
 */
package com.kw.ddys.ui;

import unnamed.Action;

final class HomePresenter$SubscribeErrorAction<T> implements Action {

    public static final HomePresenter$SubscribeErrorAction INSTANCE = new HomePresenter$SubscribeErrorAction();

    public final void onSubscribeError(Throwable th) {
    }

    @Override
    public void call(Object o) {
        onSubscribeError((Throwable) o);
    }
}
