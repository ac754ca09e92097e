/*
 * Lists numbers parsed from a JSON array stored in preferences under "ConfigReorderResponse222",
 * and finishes with the tapped one as a Double "item" result. setupViews parses the array through
 * JsonUtils, falls back to an empty list when nothing was produced, and installs the list.
 * DoubleAdapter renders each Double with UiUtils.formatNumber into city_item_layout.
 */
package com.kw.ddys.ui.pub;

import android.view.View;

import com.dalmezo.util.JsonUtils;
import com.dalmezo.util.PrefUtils;
import com.dalmezo.util.UiUtils;
import com.garravio.base.ui.base.SingleTypeListFragment;
import com.kw.ddys.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ItemAdapter;
import unnamed.Logger;
import unnamed.NullChecks;
import unnamed.Pairs;
import unnamed.Refs;
import unnamed.SingleItemAdapter;

public final class SelectOrderDayFragment extends SingleTypeListFragment {

    private HashMap viewCache;

    @Override
    protected void setupViews(View view) {
        NullChecks.checkParameter(view, "view");
        this.setHasOptionsMenu(true);
        PrefUtils util = PrefUtils.INSTANCE;
        // A mutable holder lets the try block's result be read after it; the value stays null if
        // parsing throws.
        Refs.ObjectHolder ritemType = new Refs.ObjectHolder<>();
        ritemType.value = null;
        String value = PrefUtils.INSTANCE.getString("ConfigReorderResponse222");
        try {
            JsonUtils j = JsonUtils.INSTANCE;
            ritemType.value = j.parseList(value, Double.class);
        } catch (Exception e) {
            // Parse errors are logged with an empty message, and the screen still shows.
            Logger.error((Throwable) e, "");
        }

        List items = (List) ritemType.value;
        // When no list was produced, an empty ArrayList is installed instead of null, so the
        // screen simply shows no rows.
        if (items == null) {
            items = (List) (new ArrayList());
        }

        this.setItems(items);
    }

    @Override
    public ItemAdapter createAdapter() {
        return (ItemAdapter) newAdapter();
    }

    public SelectOrderDayFragment.DoubleAdapter newAdapter() {
        return new DoubleAdapter();
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap;
        if (this.viewCache != null) {
            hashMap = this.viewCache;
            hashMap.clear();
        }
    }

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

    /**
     * position is unused; the value is boxed back to Double for the result.
     */
    public void onDoubleSelected(int position, double item) {
        UiUtils.finishWithResult(this, Pairs.of("item", Double.valueOf(item)));
    }

    @Override
    public void onItemClick(int position, Object item) {
        // The cast through Number accepts any numeric item and converts it to double before it is
        // returned.
        onDoubleSelected(position, ((Number) item).doubleValue());
    }

    public static final class DoubleAdapter extends SingleItemAdapter {

        public DoubleAdapter() {
            super(R.layout.city_item_layout);
        }

        protected void bindDouble(double item) {
            this.setText(R.id.tvName, (CharSequence) UiUtils.formatNumber((Number) Double.valueOf(item)));
        }

        @Override
        public boolean handles(Object item) {
            NullChecks.checkParameter(item, "item");
            // handles returns false for any other Number type, such as Integer, even though bind
            // could convert it.
            return item instanceof Double;
        }

        @Override
        public void bind(Object o) {
            bindDouble(((Number) o).doubleValue());
        }

    }
}
