/*
 * Drives a search screen whose filter options come from the server and whose user choices are kept
 * in shared preferences between visits. On every resume, initFileterBaseOnLocal restores the
 * cached option lists and the saved choices, then requestFilterSetting fetches fresh options and
 * rebuilds the grids. Four filters are shown as grids and three as dropdown popup lists, alongside
 * a date picker and an address. Every selection handler calls getAllFiterMapString, which saves
 * all current choices and builds a JSON map. The search button checks that map and hands it to the
 * result screen. conditionAdapterMap, keyed by display label, holds each filter's checked code,
 * while filterConditionMap holds the option lists keyed by the server's type name.
 */
package com.kw.ddys.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kw.ddys.R;
import com.kw.ddys.activity.LoginActivity;
import com.kw.ddys.activity.PersonalAddressActivity;
import com.kw.ddys.activity.QuickSearchListActivity;
import com.kw.ddys.adapter.PopupListAdapter;
import com.kw.ddys.interfaces.GoInsideListener;
import com.kw.ddys.model.AddressInfo;
import com.kw.ddys.model.AreaInfo;
import com.kw.ddys.model.BaseResult;
import com.kw.ddys.model.ConditionValue;
import com.kw.ddys.model.FilterCondition;
import com.kw.ddys.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindFragment extends BaseFragment {

    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.yuesaoTypeGridView)
    MyGridView yuesaoTypeGridView;
    @ViewInject(R.id.yuesaoLevelGridView)
    MyGridView yuesaoLevelGridView;
    @ViewInject(R.id.babyNumGridview)
    MyGridView babyNumGridview;
    @ViewInject(R.id.servicedayGridview)
    MyGridView servicedayGridview;
    @ViewInject(R.id.linearProvice)
    TextView linearProvice;
    @ViewInject(R.id.linearCity)
    TextView linearCity;
    @ViewInject(R.id.linearCountry)
    TextView linearCountry;
    @ViewInject(R.id.btnSearch)
    TextView btnSearch;
    /**
     * Adapters keyed by display label (the keys of keyFilterMap2); each adapter's checked code is
     * the live selection for that filter, read by getAllFiterMapString and onSearchClick. Created
     * lazily through getConditionAdapterMap.
     */
    Map<String, PopupListAdapter<ConditionValue>> conditionAdapterMap;
    /**
     * Option lists keyed by each FilterCondition's type name, while lookups use the request code
     * from keyFilterMap2, so a filter appears only when a server type name equals that code. Set
     * to null whenever a restore step fails.
     */
    private HashMap<String, List<ConditionValue>> filterConditionMap;
    /**
     * Service area code of the chosen address. When it is in the saved area list it replaces
     * serviceAreaCode in the built filter map, and a non-empty value outside that list blocks the
     * search.
     */
    private String cityId;
    private AlertDialog dateDialog;

    /**
     * Each popup filter keeps its window and inflated root, built on its first click and reused
     * after that.
     */
    private PopupWindow popupCensusRegister;
    private View rootCensusRegister;
    @ViewInject(R.id.tvCensusRegister)
    TextView tvCensusRegister;

    private PopupWindow popupConstellation;
    private View rootConstellation;
    @ViewInject(R.id.tvConstellation)
    TextView tvConstellation;

    private PopupWindow popupZodiac;
    private View rootZodiac;
    @ViewInject(R.id.tvZodiac)
    TextView tvZodiac;

    public static FindFragment fragment;

    /**
     * Returns one shared instance, created on the first call and kept in the static field
     * afterwards.
     */
    public static FindFragment instanceFindFragment() {
        if (fragment == null) {
            fragment = new FindFragment();
        }
        return fragment;
    }

    /**
     * Hosting activity cast to GoInsideListener, or null if the activity does not implement it.
     */
    private GoInsideListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface only gets a toast; the fragment carries
            // on with a null listener.
            listener = (GoInsideListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
            showToast("It must has implements GoInsideListener!");
            listener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null) {

        }

        // Restoring runs on each resume, so the saved choices and the server conditions are
        // reloaded each time the screen shows.
        initFileterBaseOnLocal();
    }

    /**
     * Restores in this order: cached option lists, saved checked codes, saved text for the date
     * and popup filters, and the saved address; then it asks the server for fresh options. Each
     * block has its own try, so one corrupt preference is removed without stopping the others.
     */
    private void initFileterBaseOnLocal() {
        try {
            // Reads the list that requestFilterSetting cached. If decoding fails or yields no
            // list, the cast or the loop in initFilterCondition throws, the cache key is dropped
            // and the grids wait for the server answer.
            List<FilterCondition> data = (List<FilterCondition>) ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.FIND_SETTING"));
            initFilterCondition(data);
        } catch (Exception e) {
            e.printStackTrace();
            sharedFileUtils.remove("com.kw.ddys.FIND_SETTING");
            filterConditionMap = null;
        }

        try {
            // Saved selections are keyed by request code (e.g. "yuesaoTypeCode"), while adapters
            // are keyed by label, so each entry maps label to code before lookup. A missing saved
            // map leaves nothing checked; any exception drops the stored entry and resets filterConditionMap.
            Map<String, String> map = (Map<String, String>) ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.FIND_SETTING_LOCAL"));
            for (Map.Entry<String, String> entry : keyFilterMap2.entrySet()) {
                PopupListAdapter<ConditionValue> temp = getConditionAdapterMap().get(entry.getKey());

                if (temp == null) {
                    if ("类型".equals(entry.getKey()) || "星级".equals(entry.getKey()) || "胎数".equals(entry.getKey()) || "档期".equals(entry.getKey())) {
                        // Adapters are created here before any options arrive, so saved codes have
                        // somewhere to live. The four grid filters use the radio-button item
                        // layout, matching initConditionGridView, while the popup filters use the
                        // plain constructor, as the click handlers do. The list starts null, and
                        // later update calls supply the options.
                        temp = new PopupListAdapter<>(getActivity(), null, R.layout.grid_item_radiobtn_with_logo, entry.getKey());
                        conditionAdapterMap.put(entry.getKey(), temp);
                    } else {
                        temp = new PopupListAdapter<>(getActivity(), null, entry.getKey());
                        conditionAdapterMap.put(entry.getKey(), temp);
                    }
                }
                String code = map == null ? null : map.get(entry.getValue());
                // The code is passed as is, including null when nothing was saved for this filter.
                temp.setChecked(code);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sharedFileUtils.remove("com.kw.ddys.FIND_SETTING_LOCAL");
            filterConditionMap = null;
        }

        String text = sharedFileUtils.getString("com.kw.ddys.FIND_SETTING_LOCAL_ORDERTIME");
        // Blank or whitespace-only saved text leaves the view's current text untouched.
        if (!TextUtils.isEmpty(text.trim())) {
            tv_date.setText(text);
        }

        text = sharedFileUtils.getString("com.kw.ddys.FIND_SETTING_LOCAL_CENSUSREGISTER");
        if (!TextUtils.isEmpty(text.trim())) {
            tvCensusRegister.setText(text);
        }

        text = sharedFileUtils.getString("com.kw.ddys.FIND_SETTING_LOCAL_CONSTELLATION");
        if (!TextUtils.isEmpty(text.trim())) {
            tvConstellation.setText(text);
        }

        text = sharedFileUtils.getString("com.kw.ddys.FIND_SETTING_LOCAL_ZODIAC");
        if (!TextUtils.isEmpty(text.trim())) {
            tvZodiac.setText(text);
        }

        try {
            AddressInfo addressInfo = (AddressInfo) ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.FIND_SETTING_LOCAL_ADDRESS"));
            // The shown address text comes from a separate key, so it can display even when no
            // AddressInfo was saved. The tag and cityId are set only from a decoded AddressInfo,
            // and getAllFiterMapString later saves that tag back.
            tv_address.setText(sharedFileUtils.getString("yuesaoServiceAddr"));
            if (addressInfo != null) {
                cityId = addressInfo.getCityId();
                tv_address.setTag(addressInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sharedFileUtils.remove("com.kw.ddys.FIND_SETTING_LOCAL_ADDRESS");
            filterConditionMap = null;
        }
        // Runs after the local restore, so server options replace cached ones while the restored
        // checked codes stay in their adapters.
        requestFilterSetting();
    }

    /**
     * Asks the server for the option lists of all seven filters by sending their request codes as
     * a JSON array; the array order follows HashMap iteration, not the order of the puts.
     */
    private void requestFilterSetting() {
        RequestParams params = new RequestParams();
        Collection<String> keys2 = keyFilterMap2.values();
        List<String> keys = new ArrayList<>();
        keys.addAll(keys2);
        final String json = gson.toJson(keys);

        params.addBodyParameter("typeEcodeList", json);
        send("/yuesaoClient/staticData/v1/qryYuesaoConditon", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Non-200 responses are ignored. A success flag other than "1" shows the server
                // message, and only a successful result is cached as Base64 through ObjectUtil and
                // then applied.
                if (responseInfo.statusCode == 200) {
                    BaseResult<List<FilterCondition>> result = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<List<FilterCondition>>>() {
                    }.getType());

                    if ("1".equals(result.isSuccess)) {
                        sharedFileUtils.putString("com.kw.ddys.FIND_SETTING", ObjectUtil.getBASE64String(result.data));
                        initFilterCondition(result.data);
                    } else {
                        showToast("" + result.message);
                    }

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                fail(error, msg);
            }
        });
    }

    /**
     * Lazily creates the adapter map. Callers that then write to conditionAdapterMap directly rely
     * on it being non-null after this call.
     */
    private  Map<String, PopupListAdapter<ConditionValue>> getConditionAdapterMap() {
        if (conditionAdapterMap == null) {
            conditionAdapterMap = new HashMap<>();
        }
        return conditionAdapterMap;
    }

    /**
     * Merges server lists into filterConditionMap without clearing it, so a type missing from a
     * newer response keeps its older list, and a null list throws. Only the four grid filters are
     * rebuilt here; popup filters read the map when clicked. Null checks skip grids that were
     * never injected, as when onCreateView returned the web view.
     */
    private void initFilterCondition(List<FilterCondition> data) {
        if (filterConditionMap == null) {
            filterConditionMap = new HashMap<>();
        }
        for (FilterCondition condition : data) {
            filterConditionMap.put(condition.getTypeName(), condition.getConditionList());
        }

        if (yuesaoTypeGridView != null) {
            initConditionGridView(yuesaoTypeGridView, "类型");
        }

        if (yuesaoLevelGridView != null) {
            initConditionGridView(yuesaoLevelGridView, "星级");
        }

        if (babyNumGridview != null) {
            initConditionGridView(babyNumGridview, "胎数");
        }

        if (servicedayGridview != null) {
            initConditionGridView(servicedayGridview, "档期");
        }
    }


    // Display label of each filter mapped to its request parameter code
    Map<String, String> keyFilterMap2 = new HashMap<String, String>() {
        {
            put("类型", "yuesaoTypeCode");
            put("星级", "yuesaoLevelCode");
            put("胎数", "babyNumCode");
            put("档期", "serviceDayCode");
            put("籍贯", "censusRegisterCode");
            put("星座", "constellationCode");
            put("属相", "zodiacCode");
        }
    };

    /**
     * Hides the grid's parent container when the label has no options; otherwise it shows the
     * container and binds an adapter. Reusing the adapter from conditionAdapterMap and calling
     * update keeps the checked code that was restored earlier.
     */
    private void initConditionGridView(final MyGridView gridView, String key) {
        final ViewGroup parentView = (ViewGroup) gridView.getParent();
        if (key == null) {
            parentView.setVisibility(View.GONE);
            return;
        }
        // Looks up by request code, so for example label 星级 becomes yuesaoLevelCode, which must
        // match a server type name for the grid to show.
        if (!filterConditionMap.containsKey(keyFilterMap2.get(key))) {
            parentView.setVisibility(View.GONE);
            return;
        }

        parentView.setVisibility(View.VISIBLE);
        List<ConditionValue> conditionValueList = filterConditionMap.get((keyFilterMap2.get(key)));
        PopupListAdapter<ConditionValue> conditionGridViewAdapter = getConditionAdapterMap().get(key);
        if (conditionGridViewAdapter == null) {
            conditionGridViewAdapter = new PopupListAdapter<>(getActivity(), conditionValueList, R.layout.grid_item_radiobtn_with_logo, key);
            conditionAdapterMap.put(key, conditionGridViewAdapter);
        } else {
            conditionGridViewAdapter.update(conditionValueList);
        }

        gridView.setAdapter(conditionGridViewAdapter);
        // The listener is set again on every rebuild. It reads the adapter from the parent, so it
        // acts on whichever adapter is currently bound.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                PopupListAdapter<ConditionValue> adapter = (PopupListAdapter<ConditionValue>) parent.getAdapter();
                ConditionValue mItem = (ConditionValue) adapter.getItem(position);
                if (mItem != null) {
                    // Stores the tapped item's code as this filter's selection and redraws the
                    // grid. getAllFiterMapString then saves the choice at once, and its JSON
                    // result is discarded here.
                    adapter.setChecked(mItem.getDataCode());
                    adapter.notifyDataSetChanged();
                    getAllFiterMapString();
                }
            }
        });
    }

    /**
     * Builds the filter map for the result screen and also saves every current choice to
     * preferences. Each selection handler calls it, so choices survive to the next resume.
     */
    private String getAllFiterMapString() {
        final Map<String, PopupListAdapter<ConditionValue>> conditionAdapterMap = getConditionAdapterMap();
        Map<String, String> map = new HashMap<>();
        AreaInfo areaInfo = null;
        try {
            // serviceAreaCode starts from the saved area info; if decoding fails, that key is
            // removed and the code is left out.
            areaInfo = (AreaInfo) ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.AREA_INFO"));
        } catch (Exception e) {
            e.printStackTrace();
            sharedFileUtils.remove("com.kw.ddys.AREA_INFO");
        }
        if (areaInfo != null) {
            map.put("serviceAreaCode", areaInfo.getServiceAreaCode());
        }

        // Only filters with a non-empty checked code are included, keyed by request code: for
        // example, a checked level code L gives yuesaoLevelCode=L.
        for (Map.Entry<String, String> entry : keyFilterMap2.entrySet()) {
            PopupListAdapter<ConditionValue> temp = conditionAdapterMap.get(entry.getKey());
            if (temp != null && !TextUtils.isEmpty(temp.getChecked())) {
                map.put(entry.getValue(), temp.getChecked());
            }
        }
        if (!TextUtils.isEmpty(tv_date.getText())) {
            map.put("orderDate", tv_date.getText().toString());
        }

        // The same fixed value is sent with every request.
        map.put("prodClassId", "-3");

        // The address city overrides the AREA_INFO code only when it appears in the saved service
        // area list, so an address outside the list keeps the earlier code.
        if (isContains(cityId)) {
            map.put("serviceAreaCode", cityId);
        }

        // initFileterBaseOnLocal reads this saved map back to re-check the adapters. The date and
        // popup texts are saved as display text so they can be put straight back on their views.
        sharedFileUtils.putString("com.kw.ddys.FIND_SETTING_LOCAL", ObjectUtil.getBASE64String(map));
        sharedFileUtils.putString("com.kw.ddys.FIND_SETTING_LOCAL_ORDERTIME", tv_date.getText().toString());
        sharedFileUtils.putString("com.kw.ddys.FIND_SETTING_LOCAL_ADDRESS", ObjectUtil.getBASE64String(tv_address.getTag()));

        sharedFileUtils.putString("com.kw.ddys.FIND_SETTING_LOCAL_CENSUSREGISTER", tvCensusRegister.getText().toString());
        sharedFileUtils.putString("com.kw.ddys.FIND_SETTING_LOCAL_CONSTELLATION", tvConstellation.getText().toString());
        sharedFileUtils.putString("com.kw.ddys.FIND_SETTING_LOCAL_ZODIAC", tvZodiac.getText().toString());

        return gson.toJson(map);
    }

    @OnClick(R.id.tvCensusRegister)
    public void onCensusRegisterClick(View view) {
        String key = "籍贯";
        if (filterConditionMap != null && filterConditionMap.containsKey(keyFilterMap2.get(key))) {
            List<ConditionValue> orderConfition = filterConditionMap.get((keyFilterMap2.get(key)));
            // The window is built once. A background drawable together with outside-touchable lets
            // a tap outside close it, and focusable lets it take key events such as back.
            if (rootCensusRegister == null || popupCensusRegister == null) {
                rootCensusRegister = getActivity().getLayoutInflater().inflate(R.layout.popup_list2, null);

                popupCensusRegister = new PopupWindow(rootCensusRegister, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                popupCensusRegister.setBackgroundDrawable(new BitmapDrawable());

                popupCensusRegister.setOutsideTouchable(true);
                popupCensusRegister.setFocusable(true);

                popupCensusRegister.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }

            ListView listView = (ListView) rootCensusRegister.findViewById(R.id.listView);
            // Shares the adapter restored from preferences, so the saved choice is checked when
            // the list opens; update swaps in the latest options.
            PopupListAdapter<ConditionValue> conditionGridViewAdapter = getConditionAdapterMap().get(key);
            if (conditionGridViewAdapter == null) {
                conditionGridViewAdapter = new PopupListAdapter<ConditionValue>(getActivity(), orderConfition, key);
                conditionAdapterMap.put(key, conditionGridViewAdapter);
            } else {
                conditionGridViewAdapter.update(orderConfition);
            }
            listView.setAdapter(conditionGridViewAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    PopupListAdapter<ConditionValue> adapter = (PopupListAdapter<ConditionValue>) parent.getAdapter();
                    ConditionValue mItem = (ConditionValue) adapter.getItem(position);
                    if (mItem != null) {
                        // Unlike the grids, the chosen item's display text is also written to the
                        // tapped text view, and that text is what gets saved and restored for this
                        // filter. The popup closes even when the item is null.
                        adapter.setChecked(mItem.getDataCode());
                        if (tvCensusRegister != null) {
                            tvCensusRegister.setText(mItem.getDataValue());
                        }
                        getAllFiterMapString();
                    }
                    popupCensusRegister.dismiss();
                }
            });

            popupCensusRegister.showAsDropDown(view);
        }
    }

    @OnClick(R.id.tvConstellation)
    public void onConstellationClick(View view) {

        String key = "星座";
        if (filterConditionMap != null && filterConditionMap.containsKey(keyFilterMap2.get(key))) {
            List<ConditionValue> orderConfition = filterConditionMap.get((keyFilterMap2.get(key)));
            if (rootConstellation == null || popupConstellation == null) {
                rootConstellation = getActivity().getLayoutInflater().inflate(R.layout.popup_list2, null);

                popupConstellation = new PopupWindow(rootConstellation, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                popupConstellation.setBackgroundDrawable(new BitmapDrawable());

                popupConstellation.setOutsideTouchable(true);
                popupConstellation.setFocusable(true);

                popupConstellation.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }

            ListView listView = (ListView) rootConstellation.findViewById(R.id.listView);
            PopupListAdapter<ConditionValue> conditionGridViewAdapter = getConditionAdapterMap().get(key);
            if (conditionGridViewAdapter == null) {
                conditionGridViewAdapter = new PopupListAdapter<ConditionValue>(getActivity(), orderConfition, key);
                conditionAdapterMap.put(key, conditionGridViewAdapter);
            } else {
                conditionGridViewAdapter.update(orderConfition);
            }
            listView.setAdapter(conditionGridViewAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    PopupListAdapter<ConditionValue> adapter = (PopupListAdapter<ConditionValue>) parent.getAdapter();
                    ConditionValue mItem = (ConditionValue) adapter.getItem(position);
                    if (mItem != null) {
                        adapter.setChecked(mItem.getDataCode());
                        if (tvConstellation != null) {
                            tvConstellation.setText(mItem.getDataValue());
                        }
                        getAllFiterMapString();
                    }
                    popupConstellation.dismiss();
                }
            });

            popupConstellation.showAsDropDown(view);
        }
    }


    @OnClick(R.id.tvZodiac)
    public void onZodiacClick(View view) {
        String key = "属相";
        if (filterConditionMap != null && filterConditionMap.containsKey(keyFilterMap2.get(key))) {
            List<ConditionValue> orderConfition = filterConditionMap.get((keyFilterMap2.get(key)));
            if (rootZodiac == null || popupZodiac == null) {
                rootZodiac = getActivity().getLayoutInflater().inflate(R.layout.popup_list2, null);

                popupZodiac = new PopupWindow(rootZodiac, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                popupZodiac.setBackgroundDrawable(new BitmapDrawable());

                popupZodiac.setOutsideTouchable(true);
                popupZodiac.setFocusable(true);

                popupZodiac.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }

            ListView listView = (ListView) rootZodiac.findViewById(R.id.listView);
            PopupListAdapter<ConditionValue> conditionGridViewAdapter = getConditionAdapterMap().get(key);
            if (conditionGridViewAdapter == null) {
                conditionGridViewAdapter = new PopupListAdapter<ConditionValue>(getActivity(), orderConfition, key);
                conditionAdapterMap.put(key, conditionGridViewAdapter);
            } else {
                conditionGridViewAdapter.update(orderConfition);
            }
            listView.setAdapter(conditionGridViewAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    PopupListAdapter<ConditionValue> adapter = (PopupListAdapter<ConditionValue>) parent.getAdapter();
                    ConditionValue mItem = (ConditionValue) adapter.getItem(position);
                    if (mItem != null) {
                        adapter.setChecked(mItem.getDataCode());
                        if (tvZodiac != null) {
                            tvZodiac.setText(mItem.getDataValue());
                        }
                        getAllFiterMapString();
                    }
                    popupZodiac.dismiss();
                }
            });

            popupZodiac.showAsDropDown(view);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A menu of WEB type gets a web view instead, so no views are injected and the filter
        // fields stay null.
        if (menu != null && "WEB".equals(menu.getOperateType())) {
            return initWebView(inflater, container, savedInstanceState);
        }
        v = inflater.inflate(R.layout.fragment_find, container, false);
        ViewUtils.inject(this, v);

        initTitle(v, "找月嫂");
        // Reset clears the visible choices, cityId and every adapter, and removes all saved
        // choices, including the address text. It then reruns the restore, which creates new
        // adapters because the map is empty and asks the server again.
        initMenuClick(R.drawable.ic_brows_refresh, "重置筛选条件", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_date.setText(null);
                tvZodiac.setText(null);
                tvCensusRegister.setText(null);
                tvConstellation.setText(null);

                cityId = null;
                getConditionAdapterMap().clear();

                sharedFileUtils.remove("com.kw.ddys.FIND_SETTING_LOCAL");
                sharedFileUtils.remove("com.kw.ddys.FIND_SETTING_LOCAL_ORDERTIME");
                sharedFileUtils.remove("com.kw.ddys.FIND_SETTING_LOCAL_CENSUSREGISTER");
                sharedFileUtils.remove("com.kw.ddys.FIND_SETTING_LOCAL_CONSTELLATION");
                sharedFileUtils.remove("com.kw.ddys.FIND_SETTING_LOCAL_ZODIAC");
                sharedFileUtils.remove("com.kw.ddys.FIND_SETTING_LOCAL_ADDRESS");
                sharedFileUtils.remove("yuesaoServiceAddr");

                initFileterBaseOnLocal();
            }
        }, R.id.NO_ICON, null, null);
        return v;
    }

    private boolean isContains(String adress) {
        // Linear scan of the saved service area list for a matching serviceAreaCode; if no list is
        // saved, the result is false.
        List<AreaInfo> areaList = (List<AreaInfo>) ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.AREA_SETTING"));
        if (areaList != null) {
            int size = areaList.size();
            AreaInfo areaInfo = null;
            for (int i = 0; i < size; i++) {
                areaInfo = areaList.get(i);
                if (areaInfo.getServiceAreaCode().equals(adress)) {
                    return true;
                }
            }
        }

        return false;
    }

    @OnClick(R.id.btnSearch)
    public void onSearchClick(View view) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, String> entry : keyFilterMap2.entrySet()) {
            PopupListAdapter<ConditionValue> temp = conditionAdapterMap.get(entry.getKey());
            if (temp != null && !TextUtils.isEmpty(temp.getChecked())) {
                map.put(entry.getValue(), temp.getChecked());
            }
        }

        if (!TextUtils.isEmpty(tv_date.getText()) && (TextUtils.isEmpty(map.get("serviceDayCode")))) {
            showToast("请选择服务天数");
            return;
        }

        if (!TextUtils.isEmpty(cityId) && !isContains(cityId)) {
            showToast("服务地址不在已开通服务城市范围");
            return;
        }
        Intent intent = new Intent(getActivity(), QuickSearchListActivity.class);
        intent.putExtra("filter_map", getAllFiterMapString());
        startActivity(intent);
    }


    @OnClick(R.id.image_add_address)
    public void onAdressClick(View view) {
        // Logged-in users go to the address screen; everyone else goes to login with request code
        // 50002.
        if (isLogin()) {
            Intent intent = new Intent(getActivity(), PersonalAddressActivity.class);
            getActivity().startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 50002);
        }

    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Handles only request code 50007 with RESULT_OK. The returned ADDRESS extra becomes both
        // the shown text and the tag that getAllFiterMapString saves. cityId keeps its old value
        // until the next resume reads the saved address back.
        if (resultCode == Activity.RESULT_OK && requestCode == 50007) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("ADDRESS");
                    tv_address.setText(addressInfo.getAddress());
                    tv_address.setTag(addressInfo);
                    getAllFiterMapString();
                }
            });
        }
    }

    @OnClick(R.id.date_layout)
    public void onDateClick(View view) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                if (tv_date != null) {
                    tv_date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    getAllFiterMapString();
                }
            }
        }, year, month, day);

        datePickerDialog.show();
    }
}
