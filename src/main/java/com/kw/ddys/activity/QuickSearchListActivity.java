/*
 * Shows a paged list of yuesao results from the server and lets the user narrow it by service area
 * and sort order. The request filter `map` comes from the `filter_map` JSON extra. The area and
 * sort popups write into `map` and reload from page 0. `pager` keeps the last page received, so
 * pulling up asks for the next page and pulling down starts over. Sort choices come from
 * `filterConditionMap`. It is filled by the condition request in `onCreate`, or in `onResume` from
 * a Base64 copy cached in `sharedFileUtils`. The area list and the saved area are also read back
 * there.
 */
package com.kw.ddys.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kw.ddys.R;
import com.kw.ddys.adapter.PopupListAdapter;
import com.kw.ddys.adapter.YuesaoListAdapter;
import com.kw.ddys.model.AreaInfo;
import com.kw.ddys.model.BaseResult;
import com.kw.ddys.model.ConditionValue;
import com.kw.ddys.model.FilterCondition;
import com.kw.ddys.model.Pager;
import com.kw.ddys.model.YuesaoDetailInfo;
import com.kw.ddys.model.YuesaoInfo;
import com.kw.ddys.util.DateConvertor;
import com.kw.ddys.util.MyProgressDialog;
import com.kw.ddys.view.AutoWrapcontentListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.timessquare.CalendarPickerView;
import com.util.DensityUtil;
import com.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickSearchListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    /**
     * Rows asked for per request, on both the first and the following pages.
     */
    private final static int PAGESIZE = 10;

    @ViewInject(R.id.tv_area)
    TextView tvArea;
    @ViewInject(R.id.listView)
    PullToRefreshListView listView;
    private AlertDialog dateDialog;
    private TextView tv_date;
    private String orderDate;


    private View rootArea;
    private PopupWindow popupArea;
    private List<AreaInfo> areaList;
    private PopupListAdapter<AreaInfo> areaPopupListAdapter;


    @ViewInject(R.id.filterLayout)
    LinearLayout filterLayout;
    @ViewInject(R.id.orderLayout)
    LinearLayout orderLayout;

    /****筛选选择框*****/
    private View rootOrder;
    private PopupWindow popupOrder;
    private PopupListAdapter<ConditionValue> conditionGridViewAdapter;
    /**
     * Condition lists keyed by each `FilterCondition` type name. It stays null until the server or
     * the cache supplies them, and `onOrderClick` does nothing while it is null.
     */
    Map<String, List<ConditionValue>> filterConditionMap;


    /**
     * Maps the sort label to its condition type code. The values are sent as `typeEcodeList`, and
     * the same code is the lookup key in `filterConditionMap` and the key written into `map`.
     */
    Map<String, String> keyFilterMap1 = new HashMap<String, String>() {{
        put("排序", "orderByCode");
    }};

    Gson gson = new Gson();

    /*****月嫂列表部分****/
    private String yuesaoType;
    private YuesaoListAdapter yuesaoListAdapter;

    /**
     * Page returned by the last successful list request that had results; null means the next
     * request asks for page 0.
     */
    private Pager pager;
    private Dialog dialog;
    /**
     * Request filters serialized to JSON as `reqParams` on every list request. The area and sort
     * popups add `serviceAreaCode` and the sort code here.
     */
    private Map<String, String> map;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_search_list);
        ViewUtils.inject(this);
        initTitle("");
        initBackClick(R.id.NO_RES, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle bundle = getIntent().getExtras();
        // With no extras, or extras without `filter_map`, the activity starts with an empty filter
        // map; unparsable JSON also falls back to an empty map.
        if (bundle != null && bundle.containsKey("filter_map")) {
            String json = bundle.getString("filter_map");
            try {
                map = gson.fromJson(json, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                map = new HashMap<>();
            }
        } else {
            map = new HashMap<>();
        }

        // BOTH enables pull-down (reload page 0) and pull-up (next page), which reach
        // `onPullDownToRefresh` and `onPullUpToRefresh` through this listener.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list has header views, so the adapter it reports wraps ours
                // and the click position counts the headers. With one header, position 1 maps to
                // item 0.
                HeaderViewListAdapter adapter = (HeaderViewListAdapter) parent.getAdapter();
                YuesaoListAdapter wrappedAdapter = (YuesaoListAdapter) adapter.getWrappedAdapter();
                if (null == wrappedAdapter) {
                    return;
                }
                YuesaoInfo yuesaoInfo = (YuesaoInfo) wrappedAdapter.getItem(position - adapter.getHeadersCount());
                if (null == yuesaoInfo) {
                    return;
                }
                if (isFastDoubleClick()) {
                    return;
                }

                requestYuesaoDetailInfo(yuesaoInfo.getYuesaoId() + "");
            }
        });

        // The filter bar stays hidden here; only the area and sort controls are used.
        filterLayout.setVisibility(View.GONE);
        requestFilterSetting();

        // `pager` is still null at this point, so the first request asks for page 0.
        requestYuesaoList(pager);
    }

    /**
     * Static, so the one-second window is shared by every instance of this activity.
     */
    private static long lastClickTime;

    /**
     * Returns true when less than a second has passed since the last accepted click. A rejected
     * click does not move the timestamp. With an accepted click at 5000 ms, a click at 5800
     * returns true and 6100 returns false and becomes the new mark. A negative gap, from the clock
     * going back, counts as not fast.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 <= timeD && timeD <= 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Fetches one yuesao's full details and opens the detail screen, marked as coming from quick
     * search. Non-200 responses are dropped silently, and a success flag with no data shows an
     * error toast.
     */
    private void requestYuesaoDetailInfo(String yuesaoId) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("yuesaoId", yuesaoId);
        send("/yuesaoClient/matron/v1/qryYuesaoDetailInfo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.statusCode == 200) {
                    BaseResult<YuesaoDetailInfo> result = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<YuesaoDetailInfo>>() {
                    }.getType());
                    if ("1".equals(result.isSuccess)) {
                        if (null == result.data) {
                            showToast("获取月嫂信息失败");
                            return;
                        }

                        Intent intent = new Intent(getBaseContext(), YuesaoDetailActivity.class);
                        intent.putExtra("YUESAO_DETAIL_INFO", result.data);
                        intent.putExtra("KEY_FROM_QUICK_SEARCH", true);
                        startActivity(intent);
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
     * 请求筛选设置
     */
    private void requestFilterSetting() {
        // Asks the server for the condition lists named by `keyFilterMap1`, sent as a JSON array
        // of codes such as ["orderByCode"].
        RequestParams params = new RequestParams();

        Collection<String> keys1 = keyFilterMap1.values();
        List<String> keys = new ArrayList<>();
        keys.addAll(keys1);
        String str = gson.toJson(keys);
        params.addBodyParameter("typeEcodeList", str);

        send("/yuesaoClient/staticData/v1/qryYuesaoConditon", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.statusCode == 200) {
                    BaseResult<List<FilterCondition>> result = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<List<FilterCondition>>>() {
                    }.getType());
                    if ("1".equals(result.isSuccess)) {
                        // Caches the serialized list so `onResume` can rebuild the conditions
                        // without another request.
                        sharedFileUtils.putString("com.kw.ddys.QUICK_SEARCH_SETTING", ObjectUtil.getBASE64String(result.data));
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
     * Merges rather than replaces: an existing map keeps entries whose type names are absent from
     * `data`, and a repeated type name keeps the last list. A null `data` makes the for-each
     * throw.
     */
    private void initFilterCondition(List<FilterCondition> data) {
        if (filterConditionMap == null) {
            filterConditionMap = new HashMap<>();
        }
        for (FilterCondition filterCondition : data) {
            filterConditionMap.put(filterCondition.getTypeName(), filterCondition.getConditionList());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A cached value that cannot be read back is deleted so later calls do not fail on it
            // again; `areaList` then keeps its previous value.
            areaList = (List<AreaInfo>) ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.AREA_SETTING"));
        } catch (Exception e) {
            e.printStackTrace();
            sharedFileUtils.remove("com.kw.ddys.AREA_SETTING");
        }

        if (null != areaList) {
            AreaInfo areaInfo = null;
            try {
                areaInfo = (AreaInfo) ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.AREA_INFO"));
            } catch (Exception e) {
                e.printStackTrace();
                sharedFileUtils.remove("com.kw.ddys.AREA_INFO");
            }
            // Restores the saved area label and preselects it in the popup adapter, creating the
            // adapter early so the check mark is present when the popup first opens.
            if (null != areaInfo) {
                tvArea.setText(areaInfo.getServiceAreaName());
                tvArea.setTag(areaInfo);
                if (null == areaPopupListAdapter) {
                    areaPopupListAdapter = new PopupListAdapter<>(getBaseContext(), areaList, "区域");
                }
                areaPopupListAdapter.setChecked(areaInfo.getServiceAreaCode());
            }
        }

        // If no usable cached conditions exist, `getObject` throws or the null list makes
        // `initFilterCondition` throw. Either way the catch clears the cache and the map and
        // requests the conditions again.
        try {
            List<FilterCondition> list = (List<FilterCondition>) ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.QUICK_SEARCH_SETTING"));
            initFilterCondition(list);
        } catch (Exception e) {
            e.printStackTrace();
            sharedFileUtils.remove("com.kw.ddys.QUICK_SEARCH_SETTING");
            filterConditionMap = null;
            requestFilterSetting();
        }
    }

    /**
     * 区域的弹框
     */
    @OnClick(R.id.tv_area)
    public void onAreaClick(View v) {
        // Nothing to show until `onResume` has restored an area list.
        if (null == areaList || areaList.size() == 0) {
            return;
        }

        // The popup is built once and reused. The background drawable, outside-touchable and
        // focusable settings let a touch outside or the back key dismiss it.
        if (null == rootArea || null == popupArea) {
            rootArea = getLayoutInflater().inflate(R.layout.popup_list, null);
            popupArea = new PopupWindow(rootArea, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupArea.setWidth(DensityUtil.dp2px(getBaseContext(), 80));
            popupArea.setBackgroundDrawable(new BitmapDrawable());
            popupArea.setOutsideTouchable(true);
            popupArea.setFocusable(true);

            popupArea.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }

        AutoWrapcontentListView list = (AutoWrapcontentListView) rootArea.findViewById(R.id.listView);
        // The adapter is refreshed with the current `areaList` each time, because `onResume` may
        // have reloaded it since the last opening.
        if (null == areaPopupListAdapter) {
            areaPopupListAdapter = new PopupListAdapter<>(getBaseContext(), areaList, "区域");
        } else {
            areaPopupListAdapter.update(areaList);
        }
        list.setAdapter(areaPopupListAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopupListAdapter<AreaInfo> adapter = (PopupListAdapter<AreaInfo>) parent.getAdapter();
                AreaInfo areaInfo = (AreaInfo) adapter.getItem(position);
                // Choosing an area checks it, shows at most four characters of its name ("ABCDEF"
                // shows "ABCD"), stores it as the label's tag, saves it for `onResume`, and
                // reloads the list from page 0 with the new area code.
                if (null != areaInfo && null != tvArea) {
                    adapter.setChecked(areaInfo.getServiceAreaCode());

                    String str = areaInfo.getServiceAreaName();
                    if (str.length() > 4) {
                        tvArea.setText(str.substring(0, 4));
                    } else {
                        tvArea.setText(str);
                    }

                    tvArea.setTag(areaInfo);

                    /**更新区域信息***/
                    map.put("serviceAreaCode", areaInfo.getServiceAreaCode());
                    sharedFileUtils.putString("com.kw.ddys.AREA_INFO", ObjectUtil.getBASE64String(areaInfo));
                    /**请求月嫂列表***/
                    requestYuesaoList(null);
                }
                popupArea.dismiss();
            }
        });
        // Drops the popup below the area label, shifted 150 pixels to the right.
        popupArea.showAsDropDown(v, 150, 0);
    }

    /**
     * 排序
     */
    @OnClick(R.id.orderLayout)
    public void onOrderClick(View v) {
        String name = "排序";
        // The sort popup opens only after a condition list stored under the sort code
        // ("orderByCode") exists.
        if (filterConditionMap == null || !filterConditionMap.containsKey(keyFilterMap1.get(name))) {
            return;
        }

        final List<ConditionValue> orderConfition = filterConditionMap.get(keyFilterMap1.get(name));

        // Built once and reused, with the same dismiss-on-outside-touch setup as the area popup
        // but without a fixed width.
        if (null == rootOrder || null == popupOrder) {
            rootOrder = getLayoutInflater().inflate(R.layout.popup_list, null);
            popupOrder = new PopupWindow(rootOrder, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupOrder.setBackgroundDrawable(new BitmapDrawable());
            popupOrder.setOutsideTouchable(true);
            popupOrder.setFocusable(true);

            popupOrder.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }

        AutoWrapcontentListView list = (AutoWrapcontentListView) rootOrder.findViewById(R.id.listView);
        // The adapter is updated with the latest sort list, because the conditions may be
        // refetched in `onResume`.
        if (null == conditionGridViewAdapter) {
            conditionGridViewAdapter = new PopupListAdapter<>(getBaseContext(), orderConfition, name);
        } else {
            conditionGridViewAdapter.update(orderConfition);
        }
        list.setAdapter(conditionGridViewAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopupListAdapter<ConditionValue> adapter = (PopupListAdapter<ConditionValue>) parent.getAdapter();
                ConditionValue info = (ConditionValue) adapter.getItem(position);
                // A choice is checked, kept as the sort layout's tag, shown as a toast, written
                // into `map` under the sort code, and the list reloads from page 0.
                if (null != info) {
                    adapter.setChecked(info.getDataCode());
                    orderLayout.setTag(info);

                    showToast(info.getDataValue());
                    map.put(keyFilterMap1.get("排序"), info.getDataCode());
                    /**请求月嫂列表***/
                    requestYuesaoList(null);
                }
                popupOrder.dismiss();
            }
        });
        popupOrder.showAsDropDown(v);
    }

    /**
     * A null pager requests page 0. Otherwise it requests the page after the last one received: a
     * pager at curPage 2 asks for 3.
     */
    private void requestYuesaoList(final Pager pager) {
        RequestParams params = new RequestParams();
        if (null == pager) {
            params.addBodyParameter("curPage", "0");
            params.addBodyParameter("pageSize", PAGESIZE + "");
        } else {
            params.addBodyParameter("curPage", (pager.curPage + 1) + "");
            params.addBodyParameter("pageSize", PAGESIZE + "");
        }

        params.addBodyParameter("reqParams", gson.toJson(map));
        send("/yuesaoClient/matron/v1/qryYuesaoList", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // Any loading dialog from an earlier, still running request is closed first, so
                // overlapping requests leave a single dialog on screen.
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = MyProgressDialog.createLoadingDialog(QuickSearchListActivity.this, "请稍后...");
                dialog.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Ends the pull-to-refresh animation whether or not the response is usable; the
                // failure path does the same.
                listView.onRefreshComplete();
                if (responseInfo.statusCode == 200) {
                    Gson gson = new Gson();
                    BaseResult<Pager<YuesaoInfo>> result = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<Pager<YuesaoInfo>>>() {
                    }.getType());
                    if ("1".equals(result.isSuccess)) {

                        if (null != result.data.result) {
                            // The first response with results creates the adapter and its
                            // book-button handler whatever page it is. After that, page 0 replaces
                            // the rows and any later page appends them.
                            if (null == yuesaoListAdapter) {
                                yuesaoListAdapter = new YuesaoListAdapter(getBaseContext(), result.data.result, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The button's tag carries the row's yuesao. The handler
                                        // reads `map` at click time, so it sees the current
                                        // `prodClassId`.
                                        YuesaoInfo yuesaoInfo = (YuesaoInfo) v.getTag();
                                        if (isLogin()) {
                                            // `prodClassId` "-3" goes to `OrderActivity`; any
                                            // other value, including none, goes to
                                            // `YueZiOrderActivity` with the value passed as
                                            // `menuCode`.
                                            if ("-3".equals(map.get("prodClassId"))) {
                                                Intent intent = new Intent(getBaseContext(), OrderActivity.class);
                                                intent.putExtra("prodClassId", map.get("prodClassId"));
                                                intent.putExtra("YUESAO_INFO", yuesaoInfo);
                                                intent.putExtra("KEY_FROM_QUICK_SEARCH", true);
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(getBaseContext(), YueZiOrderActivity.class);
                                                intent.putExtra("YUESAO_INFO", yuesaoInfo);
                                                intent.putExtra("menuCode", map.get("prodClassId"));
                                                intent.putExtra("KEY_FROM_QUICK_SEARCH", true);
                                                startActivity(intent);
                                            }
                                        } else {
                                            // Users who are not logged in are sent to the login
                                            // screen, started for result with request code 50002.
                                            Intent intent = new Intent(QuickSearchListActivity.this, LoginActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivityForResult(intent, 50002);
                                        }

                                    }
                                });
                                listView.setAdapter(yuesaoListAdapter);
                            } else {
                                if (result.data.curPage == 0) {
                                    yuesaoListAdapter.update(result.data.result);
                                } else {
                                    yuesaoListAdapter.append(result.data.result);
                                }
                            }
                            // Saved only when the response carries a result list, so a response
                            // without one leaves the next page number unchanged.
                            QuickSearchListActivity.this.pager = result.data;
                        }
                    } else {
                        showToast("" + result.message);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
                listView.onRefreshComplete();
                fail(error, msg);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing the pager makes the request ask for page 0, whose response replaces the
        // adapter's rows.
        pager = null;
        requestYuesaoList(pager);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Asks for the page after the last one stored. If no page has arrived yet, `pager` is null
        // and this requests page 0.
        requestYuesaoList(pager);
    }

    /**
     * Opens a single-date picker limited to the range from now to one year ahead. The chosen date
     * is formatted by `DateConvertor` into `tv_date` when that view is set.
     */
    void showCalendarPickerView() {
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);

        Calendar currentYear = Calendar.getInstance();
        currentYear.add(Calendar.YEAR, 0);

        final Calendar ca = Calendar.getInstance();
        ca.set(1800, Calendar.MAY, 14);
        ca.getTime();

        dateDialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is set. This way the custom date layout
        // replaces the AlertDialog's own content.
        dateDialog.show();
        Window window = dateDialog.getWindow();
        window.setContentView(R.layout.date_layout);
        CalendarPickerView dialogView = (CalendarPickerView) window
                .findViewById(R.id.calendar_view);

        dialogView.init(currentYear.getTime(), nextYear.getTime())
                .inMode(CalendarPickerView.SelectionMode.SINGLE);
        dialogView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

            @Override
            public void onDateSelected(Date date) {
                String time = DateConvertor.getDateString(date);
                if (null != tv_date) {
                    tv_date.setText(time);
                }
                dateDialog.dismiss();
            }

            @Override
            public void onDateUnselected(Date e) {

            }
        });

        window.findViewById(R.id.goback).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dateDialog.dismiss();
                    }
                });
        TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        tv_title.setText("请选择日期");
    }
}
