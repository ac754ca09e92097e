/*
 * Turns the untyped Action callback into onSubscribeSuccess by casting to PackageResult; that
 * method has an empty body, and HomePresenter passes the shared INSTANCE as its success callback.
 */
package com.kw.ddys.ui;

import unnamed.Action;
import unnamed.PackageResult;

final class HomePresenter$SubscribeSuccessAction<T> implements Action {

    public static final HomePresenter$SubscribeSuccessAction INSTANCE = new HomePresenter$SubscribeSuccessAction();

    public final void onSubscribeSuccess(PackageResult u) {
    }

    @Override
    public void call(Object o) {
        onSubscribeSuccess((PackageResult) o);
    }
}
