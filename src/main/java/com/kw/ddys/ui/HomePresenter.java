/*
 * Presenter for HomeActivity that, for a logged-in user, queries PackageService with the app's
 * package name and routes the outcome to the two shared action singletons. The subscription is
 * added to the attached view's subscriptions. viewCache is never filled here; clearCache only
 * empties it, and onDestroyView runs after the base teardown.
 */
package com.kw.ddys.ui;

import com.garravio.base.ui.base.BasePresenter;

import java.util.HashMap;

import unnamed.Action;
import unnamed.ContextUtils;
import unnamed.NullChecks;
import unnamed.PackageService;
import unnamed.SubscriptionUtils;
import unnamed.UserSession;

public final class HomePresenter extends BasePresenter<HomeActivity> {

    private HashMap viewCache;

    public HomePresenter() {
    }

    @Override
    public void clearCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // Logged-out sessions skip the query, leaving only what the base loadData did.
        if (UserSession.INSTANCE.isLoggedIn()) {
            PackageService store = PackageService.INSTANCE;
            String appPack = ContextUtils.contextOf(this).getPackageName();
            NullChecks.checkResult(appPack, "ctx.packageName");
            SubscriptionUtils.addTo(store.query(appPack).subscribe((Action) HomePresenter$SubscribeSuccessAction.INSTANCE, (Action) HomePresenter$SubscribeErrorAction.INSTANCE), getAttachedView().getSubscriptions());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }
}
