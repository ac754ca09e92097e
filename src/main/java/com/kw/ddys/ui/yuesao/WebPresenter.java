/*
 * Presenter for a WebPageView that does no loading of its own; it only clears its view cache once
 * the base onDestroyView has run.
 */
package com.kw.ddys.ui.yuesao;

import com.garravio.base.ui.base.BasePresenter;
import com.kw.ddys.ui.WebPageView;

import java.util.HashMap;

public final class WebPresenter extends BasePresenter<WebPageView> {
    private HashMap viewCache;

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
