/*
 * Lists integers parsed from a JSON array stored in preferences under "ConfigServiceDayResponse",
 * and finishes with the tapped value as an Integer "item" result. setupViews parses the array
 * through JsonUtils, installs an empty list whenever parsing produced nothing, and enables the
 * options menu. DayAdapter writes each Integer, formatted by UiUtils.formatNumber, to tvName in
 * city_item_layout.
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

public final class SelectServiceDayFragment extends SingleTypeListFragment {

    private HashMap viewCache;

    @Override
    protected void setupViews(View view) {
        NullChecks.checkParameter(view, "view");
        this.setHasOptionsMenu(true);
        Refs.ObjectHolder ritemType;
        PrefUtils util = PrefUtils.INSTANCE;
        // A mutable holder lets the parsed list be read after the try block; it stays null if
        // parseList throws.
        ritemType = new Refs.ObjectHolder<>();
        ritemType.value = null;
        String ex = PrefUtils.INSTANCE.getString("ConfigServiceDayResponse");

        try {
            JsonUtils gson = JsonUtils.INSTANCE;
            ritemType.value = gson.parseList(ex, Integer.class);
        } catch (Exception e) {
            // The exception is logged with an empty message instead of being rethrown, so the
            // fragment still shows.
            Logger.error((Throwable) e, "");
        }

        List items = (List) ritemType.value;
        // A missing or failed parse ends up as an empty ArrayList rather than a null given to
        // setItems.
        if (items == null) {
            items = (List) (new ArrayList());
        }

        this.setItems(items);
    }

    @Override
    public ItemAdapter createAdapter() {
        return (ItemAdapter) newAdapter();
    }

    public SelectServiceDayFragment.DayAdapter newAdapter() {
        return new SelectServiceDayFragment.DayAdapter();
    }

    @Override
    public void onItemClick(int position, Object item) {
        // The cast through Number followed by intValue hands the tapped Integer's value to
        // onIntSelected.
        this.onIntSelected(position, ((Number) item).intValue());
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
     * position is ignored; only the value, boxed back to Integer, becomes the result.
     */
    public void onIntSelected(int position, int item) {
        UiUtils.finishWithResult(this, Pairs.of("item", Integer.valueOf(item)));
    }

    public static final class DayAdapter extends SingleItemAdapter {

        public DayAdapter() {
            super(R.layout.city_item_layout);
        }

        protected void bindInt(int item) {
            this.setText(R.id.tvName, (CharSequence) UiUtils.formatNumber((Number) Integer.valueOf(item)));
        }

        @Override
        public boolean handles(Object item) {
            NullChecks.checkParameter(item, "item");
            // Only Integer instances are accepted, so any other numeric type in the list gets
            // false here.
            return item instanceof Integer;
        }

        @Override
        public void bind(Object o) {
            bindInt(((Number) o).intValue());
        }

    }
}
