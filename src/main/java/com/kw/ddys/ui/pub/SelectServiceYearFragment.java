/*
 * Offers a fixed choice of 0.5, 1 and 2 years, and finishes with the pick converted to a day count
 * as an Integer "item" result. YearAdapter labels 0.5 as "6个月" and whole values as the integer
 * followed by "年". The options menu is enabled in setupViews.
 */
package com.kw.ddys.ui.pub;

import android.view.View;

import com.dalmezo.util.UiUtils;
import com.garravio.base.ui.base.SingleTypeListFragment;
import com.kw.ddys.R;

import java.util.HashMap;

import unnamed.ItemAdapter;
import unnamed.Lists;
import unnamed.NullChecks;
import unnamed.Pairs;
import unnamed.SingleItemAdapter;

public final class SelectServiceYearFragment extends SingleTypeListFragment {

    private HashMap viewCache;

    @Override
    protected void setupViews(View view) {
        NullChecks.checkParameter(view, "view");
        this.setHasOptionsMenu(true);
        // The values are boxed as Float because YearAdapter.handles accepts only Float items.
        Float[] years = new Float[]{Float.valueOf(0.5F), Float.valueOf(1.0F), Float.valueOf(2.0F)};
        this.setItems(Lists.of(years));
    }

    @Override
    public ItemAdapter createAdapter() {
        return (ItemAdapter) newAdapter();
    }

    public SelectServiceYearFragment.YearAdapter newAdapter() {
        return new SelectServiceYearFragment.YearAdapter();
    }

    @Override
    public void onItemClick(int position, Object item) {
        this.onFloatSelected(position, ((Number) item).floatValue());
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
     * Worked values: 0.5 gives 180, 1.0 gives 365 and 2.0 gives 730. Any other fraction is
     * truncated before multiplying, so 1.5 would give 365.
     */
    public void onFloatSelected(int position, float item) {
        // Half a year counts as 180 days, whole years as 365 days each
        int days = item == 0.5F ? 180 : 365 * (int) item;
        UiUtils.finishWithResult(this, Pairs.of("item", Integer.valueOf(days)));
    }

    public static final class YearAdapter extends SingleItemAdapter {

        public YearAdapter() {
            super(R.layout.city_item_layout);
        }

        protected void bindYears(float item) {
            // 0.5 is exactly representable as a float, so this equality test reliably matches the
            // 0.5 item.
            if (item == 0.5F) {
                this.setText(R.id.tvName, (CharSequence) "6个月");
            } else {
                // The cast truncates, so 1.0 is shown as "1年" rather than "1.0年".
                int progress = (int) item;
                this.setText(R.id.tvName, (CharSequence) (progress + "年"));
            }

        }

        @Override
        public boolean handles(Object item) {
            NullChecks.checkParameter(item, "item");
            return item instanceof Float;
        }

        @Override
        public void bind(Object o) {
            bindYears(((Number) o).floatValue());
        }
    }
}
