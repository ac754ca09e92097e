/*
 * Shows the customer service screen and wires its action button. A click reads the customer
 * service phone number from string resources and passes it, with this fragment, to
 * PhoneUtils.call. Views come from findCachedView, which keeps lookups in viewCache until
 * onDestroyView clears it. initListeners therefore needs the fragment's view to exist already, or
 * the button lookup yields null.
 */
package com.kw.ddys.ui.pub;

import android.view.View;
import android.widget.Button;

import com.garravio.base.ui.base.BaseFragment;
import com.kw.ddys.R;
import com.kw.ddys.R;

import java.util.HashMap;

import unnamed.ClickUtils;
import unnamed.FunctionBase;
import unnamed.NullChecks;
import unnamed.OneArgFunction;
import unnamed.PhoneUtils;
import unnamed.UnitValue;

public final class CustomerServiceFragment extends BaseFragment {

    private HashMap viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_customer_service;
    }

    @Override
    protected void initListeners() {
        class ActionClickHandler extends FunctionBase implements OneArgFunction {
            ActionClickHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return UnitValue.INSTANCE;
            }

            /**
             * The number is read at click time rather than when the listener is attached, and
             * checkResult asserts that getString gave a non-null value.
             */
            public final void onClick(View view) {
                CustomerServiceFragment fragment = CustomerServiceFragment.this;
                String phone = getString(R.string.customer_service_phone);
                NullChecks.checkResult(phone, "getString(R.string.customer_service_phone)");
                PhoneUtils.call(fragment, phone);
            }
        }

        ClickUtils.onClick((View) ((Button) findCachedView(R.id.btnAction)), (OneArgFunction) (new ActionClickHandler()));
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap;
        if (this.viewCache != null) {
            hashMap = this.viewCache;
            hashMap.clear();
        }
    }

    /**
     * Returns null without caching while getView() is null, as before the view is created or after
     * it is destroyed. Otherwise the first lookup for each id is stored and reused until
     * clearViewCache empties the map.
     */
    @Override
    public View findCachedView(int view) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view1 = (View) this.viewCache.get(Integer.valueOf(view));
        if (view1 == null) {
            View view2 = this.getView();
            if (view2 == null) {
                return null;
            }

            View view3 = view2.findViewById(view);
            this.viewCache.put(Integer.valueOf(view), view3);
            return view3;
        } else {
            return view1;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
