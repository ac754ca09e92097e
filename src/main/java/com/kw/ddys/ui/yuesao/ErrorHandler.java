/*
 * Adapts RxUtils.errorAction to a one-argument function. invoke casts its argument to Throwable,
 * hands it to errorAction and returns Unit. b, a and c report the referenced name, its owning
 * class and its JVM signature. MonthChartPresenter wraps the shared INSTANCE in an ActionAdapter.
 */
package com.kw.ddys.ui.yuesao;

import unnamed.Function1;
import unnamed.FunctionReference;
import unnamed.Intrinsics;
import unnamed.KDeclarationContainer;
import unnamed.Reflection;
import unnamed.RxUtils;
import unnamed.Unit;

final class ErrorHandler extends FunctionReference implements Function1 {
    public static final ErrorHandler INSTANCE = new ErrorHandler();

    ErrorHandler() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        handleError((Throwable) o);
        return Unit.INSTANCE;
    }

    public final void handleError(Throwable p1) {
        Intrinsics.b(p1, "p1");
        RxUtils.errorAction(p1);
    }

    @Override
    public final String b() {
        return "errorAction";
    }

    @Override
    public final KDeclarationContainer a() {
        return Reflection.a(RxUtils.class, "app_prodRelease");
    }

    @Override
    public final String c() {
        return "errorAction(Ljava/lang/Throwable;)V";
    }
}
