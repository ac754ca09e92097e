/*
 * Lists provinces parsed from a JSON array stored in preferences under "AddressYuesaoResponse",
 * headed by an extra Province with id 0 and name "全部". The fragment finishes with the tapped
 * Province as the "item" result. A failed parse is logged and leaves an empty list, so the extra
 * entry can be the only row. ProvinceAdapter writes each name to tvName in city_item_layout.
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

import unnamed.AddressResponse;
import unnamed.ItemAdapter;
import unnamed.Logger;
import unnamed.NullChecks;
import unnamed.Pairs;
import unnamed.Refs;
import unnamed.SingleItemAdapter;

public final class SelectProviceFragment extends SingleTypeListFragment<AddressResponse.Province> {

    private HashMap viewCache;

    @Override
    protected void setupViews(View view) {
        NullChecks.checkParameter(view, "view");
        this.setHasOptionsMenu(true);
        PrefUtils util = PrefUtils.INSTANCE;
        // A mutable holder carries the parse result out of the try block; the value stays null if
        // parsing throws.
        Refs.ObjectHolder ritemType = new Refs.ObjectHolder<>();
        ritemType.value = null;
        String ex = PrefUtils.INSTANCE.getString("AddressYuesaoResponse");

        try {
            JsonUtils gson = JsonUtils.INSTANCE;
            ritemType.value = gson.parseList(ex, AddressResponse.Province.class);
        } catch (Exception e) {
            // The failure is logged with an empty message and the screen continues with no parsed
            // rows.
            Logger.error((Throwable) e, "");
        }

        List items = (List) ritemType.value;
        // When no list was produced, an empty ArrayList stands in for it.
        if (items == null) {
            items = (List) (new ArrayList());
        }

        this.setItems(items);
        // Inserted after setItems so the entry lands at index 0 of the installed list; three
        // parsed provinces become four rows, with the id-0 entry first.
        this.insertItem(0, new AddressResponse.Province(0, "全部"));
    }

    @Override
    public ItemAdapter createAdapter() {
        return (ItemAdapter) newAdapter();
    }

    public SelectProviceFragment.ProvinceAdapter newAdapter() {
        return new SelectProviceFragment.ProvinceAdapter();
    }

    /**
     * Every row, including the id-0 entry, is returned unchanged, so a caller can recognise the
     * extra entry by its id of 0.
     */
    @Override
    public void onItemClick(int position, AddressResponse.Province item) {
        NullChecks.checkParameter(item, "item");
        UiUtils.finishWithResult(this, Pairs.of("item", item));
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

    public static final class ProvinceAdapter extends SingleItemAdapter {

        public ProvinceAdapter() {
            super(R.layout.city_item_layout);
        }

        protected void bindProvince(AddressResponse.Province city) {
            NullChecks.checkParameter(city, "item");
            this.setText(R.id.tvName, (CharSequence) city.getName());
        }

        @Override
        public boolean handles(Object item) {
            NullChecks.checkParameter(item, "item");
            // Only Province instances are accepted, which matches the cast in bind.
            return item instanceof AddressResponse.Province;
        }

        @Override
        public void bind(Object o) {
            bindProvince((AddressResponse.Province) o);
        }

    }
}
