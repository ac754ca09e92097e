/*
 * Hosts CustomerServiceFragment inside a SingleFragmentActivity, supplying its layout and a
 * fragment config that passes no arguments.
 */
package com.kw.ddys.ui.pub;

import android.view.View;

import com.garravio.base.ui.pub.SingleFragmentActivity;
import com.kw.ddys.R;

import java.util.HashMap;

import unnamed.ValuePair;

public final class CustomerServiceActivity extends SingleFragmentActivity {

    private HashMap viewCache;

    @Override
    public SingleFragmentActivity.FragmentConfig getFragmentConfig() {
        // 1 marks the first argument as defaulted
        return new SingleFragmentActivity.FragmentConfig(
                null, CustomerServiceFragment.class, new ValuePair[0], 1, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_customer_service;
    }

    /**
     * Looks a view up by id once and keeps it in viewCache, which is created on the first call. A
     * null result is stored, but get then returns null, so that id is searched again on the next
     * call.
     */
    @Override
    public View findCachedView(int view) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view1 = (View) this.viewCache.get(Integer.valueOf(view));
        if (view1 == null) {
            view1 = findViewById(view);
            this.viewCache.put(Integer.valueOf(view), view1);
        }

        return view1;
    }
}
