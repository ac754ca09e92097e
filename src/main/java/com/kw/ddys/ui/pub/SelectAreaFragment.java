/*
 * Lets the user pick an area below a stored province and city. setupViews seeds selectedItems with
 * those two AreaItems, lists the city's children, and subscribes to AreaReloadEvent so the list
 * can be reloaded when the repository callback fires. Each click appends the clicked item. At
 * three entries the fragment finishes with the whole list as the "item" result; otherwise the
 * clicked item's children replace the list.
 */
package com.kw.ddys.ui.pub;

import android.view.View;

import com.dalmezo.util.PrefUtils;
import com.dalmezo.util.UiUtils;
import com.garravio.base.ui.base.SingleTypeListFragment;
import com.kw.ddys.R;

import java.util.HashMap;
import java.util.LinkedList;

import unnamed.AreaItem;
import unnamed.AreaPrefKeys;
import unnamed.AreaReloadEvent;
import unnamed.AreaRepository;
import unnamed.EventHandlers;
import unnamed.EventSubscriptions;
import unnamed.FunctionBase;
import unnamed.ItemAdapter;
import unnamed.NoArgFunction;
import unnamed.NullChecks;
import unnamed.OneArgFunction;
import unnamed.Pairs;
import unnamed.SingleItemAdapter;
import unnamed.UnitValue;

public final class SelectAreaFragment extends SingleTypeListFragment<AreaItem> {

    /**
     * The chosen path in order; entries are only appended, so after setupViews index 0 is the
     * province and index 1 is the city.
     */
    private final LinkedList<AreaItem> selectedItems = new LinkedList<>();
    private HashMap viewCache;

    @Override
    protected void setupViews(View rootView) {
        NullChecks.checkParameter(rootView, "view");
        View lview = rootView;
        // -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
        lview.setBackgroundColor(-1);
        // A stored value of 0 counts as absent in the checks below.
        int code1 = PrefUtils.INSTANCE.getInt(AreaPrefKeys.INSTANCE.provinceKey());
        int code2 = PrefUtils.INSTANCE.getInt(AreaPrefKeys.INSTANCE.cityKey());
        // Fall back to default area ids when none are stored
        if (code1 == 0) {
            code1 = 103198;
        }

        if (code2 == 0) {
            code2 = 103212;
        }
        // Copied into a final local so ReloadHandler can capture it; every reload uses this city
        // code, not a later selection.
        final int cityCode = code2;

        // The province is built with 0 as its first argument, and the city with the province code
        // as its first argument. With the defaults this gives (0, 103198, name) then (103198,
        // 103212, name).
        this.selectedItems.add(new AreaItem(0, code1, AreaRepository.INSTANCE.getName(code1)));
        this.selectedItems.add(new AreaItem(code1, code2, AreaRepository.INSTANCE.getName(code2)));
        // ResetEventSender is the callback here. Whenever the repository invokes it, an
        // AreaReloadEvent is posted, and the ReloadHandler registered below answers by listing
        // cityCode's children again, this time without a callback.
        this.setItems(AreaRepository.INSTANCE.getChildren(code2, (NoArgFunction) SelectAreaFragment$ResetEventSender.INSTANCE));
        class ReloadSubscription extends FunctionBase implements OneArgFunction {
            ReloadSubscription() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                register((EventHandlers) o);
                return UnitValue.INSTANCE;
            }

            /**
             * Receives the EventHandlers that EventSubscriptions.subscribe supplies for this
             * fragment and registers ReloadHandler on it for AreaReloadEvent.
             */
            public final void register(EventHandlers $receiver) {
                NullChecks.checkParameter($receiver, "$receiver");
                class ReloadHandler extends FunctionBase implements OneArgFunction {
                    ReloadHandler() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object o) {
                        onReload((AreaReloadEvent) o);
                        return UnitValue.INSTANCE;
                    }

                    /**
                     * Reloads the children of the stored city code, or of 103212 when none is stored.
                     */
                    public final void onReload(AreaReloadEvent it) {
                        NullChecks.checkParameter(it, "it");
                        // 2 marks the callback argument as defaulted
                        SelectAreaFragment.this.setItems(AreaRepository.getChildrenDefault(AreaRepository.INSTANCE, cityCode, null, 2, null));
                    }
                }
                $receiver.on(AreaReloadEvent.class, (OneArgFunction) new ReloadHandler());
            }
        }
        EventSubscriptions.subscribe(this, (OneArgFunction) (new ReloadSubscription()));
    }

    @Override
    public ItemAdapter createAdapter() {
        return (ItemAdapter) newAdapter();
    }

    public SelectAreaFragment.CityAdapter newAdapter() {
        return new CityAdapter();
    }

    /**
     * After setupViews the list holds the province and the city, so the first click adds a third
     * entry and finishes with all three. The else branch, which lists the clicked item's children,
     * runs whenever the size after adding is anything but three.
     */
    @Override
    public void onItemClick(int position, AreaItem item) {
        NullChecks.checkParameter(item, "item");
        this.selectedItems.addLast(item);
        if (this.selectedItems.size() == 3) {
            UiUtils.finishWithResult(this, Pairs.of("item", this.selectedItems));
        } else {
            this.setItems(AreaRepository.getChildrenDefault(AreaRepository.INSTANCE, item.getId(), null, 2, null));
        }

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
     * Binds AreaItem rows into city_item_layout by writing cityName to tvName. handles accepts
     * only AreaItem instances, which matches the cast in bind.
     */
    public static final class CityAdapter extends SingleItemAdapter {

        public CityAdapter() {
            super(R.layout.city_item_layout);
        }

        protected void bindCity(AreaItem city) {
            NullChecks.checkParameter(city, "item");
            String name = city.getCityName();
            NullChecks.checkResult(name, "item.cityName");
            this.setText(R.id.tvName, (CharSequence) name);
        }

        @Override
        public boolean handles(Object item) {
            NullChecks.checkParameter(item, "item");
            return item instanceof AreaItem;
        }

        @Override
        public void bind(Object o) {
            bindCity((AreaItem) o);
        }

    }
}
