/*
 * Builds a home screen from a list of Modular sections and adds a service-area picker. The section
 * list is fetched from the server and cached in shared preferences. onResume first replays the
 * cached sections and area, then requests fresh copies. Both the cache path and the network path
 * post a PAGESET message; the handler passes each section in turn to initModularLayout, which uses
 * the section id to fill the two image pagers, the two grids, the titles, or the host's
 * GoInsideListener. Area data follows the same cache-then-network path into tvArea and the popup
 * adapter, and a tap on tvArea opens a dropdown whose choice is written back to the cache.
 */
package com.kw.ddys.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kw.ddys.R;
import com.kw.ddys.adapter.BannerAdapter;
import com.kw.ddys.adapter.ModularMenuListAdapter;
import com.kw.ddys.adapter.PopupListAdapter;
import com.kw.ddys.interfaces.GoInsideListener;
import com.kw.ddys.model.AdInfo;
import com.kw.ddys.model.AreaInfo;
import com.kw.ddys.model.BaseResult;
import com.kw.ddys.model.Modular;
import com.kw.ddys.model.ModularMenu;
import com.kw.ddys.view.AutoWrapcontentListView;
import com.kw.ddys.view.MyGridView;
import com.kw.ddys.view.MySwipeRefreshLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.util.DensityUtil;
import com.util.ObjectUtil;
import com.zxing.activity.CaptureActivity;

import java.util.List;

public class MainFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /** 设置轮询 */
    private static final int PAGESET = 0x000;
    /** 首页广告自动轮询 */
    private static final int BANNER_AUTO = 0x0001;

    @ViewInject(R.id.banner_circle_groups)
    LinearLayout banner_circle_groups;
    @ViewInject(R.id.banner_viewpager)
    ViewPager banner_viewpager;

    @ViewInject(R.id.banner_circle_groups2)
    LinearLayout banner_circle_groups2;
    @ViewInject(R.id.banner_viewpager2)
    ViewPager banner_viewpager2;

    @ViewInject(R.id.modularTitle2)
    TextView modularTitle2;
    @ViewInject(R.id.modularList2)
    MyGridView modularList2;

    @ViewInject(R.id.modularTitle3)
    TextView modularTitle3;
    @ViewInject(R.id.modularList3)
    MyGridView modularList3;

    @ViewInject(R.id.modularTitle4)
    TextView modularTitle4;

    @ViewInject(R.id.tv_area)
    TextView tvArea;
    @ViewInject(R.id.swipeLayout)
    MySwipeRefreshLayout swipeLayout;

    /** 广告轮询适配器 */
    private BannerAdapter adapter;
    /** 数据集 */
    private List<AdInfo> dataList;
    /** 轮询点点 */
    private ImageView[] circlePoints;
    /**
     * Indicator dots for the second pager, rebuilt by initCirclePoint and read only by the page
     * listener that initWidget attaches to banner_viewpager2.
     */
    private ImageView[] circlePoints2;
    /**
     * Created on the first area tap together with root and reused for later taps.
     */
    private PopupWindow popup;
    private View root;
    /**
     * Set in onAttach only when the host activity implements GoInsideListener, otherwise null;
     * section 5 is forwarded only when it is set.
     */
    private GoInsideListener listener;
    /**
     * Shared by onResume, requestAreaList and onAreaClick: whichever runs first creates it, and
     * the others reuse it.
     */
    private PopupListAdapter<AreaInfo> popupListAdapter;
    /** 区域列表 */
    List<AreaInfo> areaList;

    /**
     * Both the cache replay in onResume and the network callback post their section list here
     * rather than building views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case PAGESET:
                    // The cast holds because every PAGESET message in this class carries a
                    // List<Modular>.
                    List<Modular> list = (List<Modular>) msg.obj;
                    // A null or empty list leaves the current layout as it is. Sections are
                    // applied in list order, so if two sections share an id, the later one
                    // overwrites the views of the earlier one.
                    if (list != null) {
                        int size = list.size();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                initModularLayout(list.get(i));
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Dispatches on getModularId: 1 fills the top banner, 2 and 3 fill grids with different item
     * layouts, 4 fills a title and the second banner, and 5 hands its menu list to the host. Any
     * other id is ignored. Each view is checked for null, so a section whose view is absent from
     * the layout is skipped.
     */
    private void initModularLayout(Modular modular) {
        if (modular.getModularId() == 1) {
            // The banner and its dots are rebuilt only when the menu list has items; an empty list
            // keeps whatever banner was shown before.
            if (banner_viewpager != null && modular.getMenuList() != null && modular.getMenuList().size() > 0) {
                initWidget(banner_viewpager, modular.getMenuList());
                circlePoints = initCirclePoint(banner_circle_groups, modular.getMenuList());
            }
        } else if (modular.getModularId() == 2) {
            if (modularTitle2 != null) {
                // Concatenating with "" turns the value into a String, so a null value shows as
                // the word null.
                modularTitle2.setText(modular.getModularValue() + "");
            }
            if (modularList2 != null) {
                // This local adapter shadows the banner adapter field, so building a grid does not
                // replace the field.
                ModularMenuListAdapter adapter = new ModularMenuListAdapter(getActivity(), R.layout.modular_item_01,
                        modular.getMenuList());
                modularList2.setAdapter(adapter);
                modularList2.setOnItemClickListener(this);
            }
        } else if (modular.getModularId() == 3) {
            if (modularTitle3 != null) {
                modularTitle3.setText(modular.getModularValue() + "");
            }
            if (modularList3 != null) {
                ModularMenuListAdapter adapter = new ModularMenuListAdapter(getActivity(), R.layout.modular_item_02,
                        modular.getMenuList());
                modularList3.setAdapter(adapter);
                modularList3.setOnItemClickListener(this);
            }
        } else if (modular.getModularId() == 4) {
            if (modularTitle4 != null) {
                modularTitle4.setText(modular.getModularValue() + "");
            }
            if (banner_viewpager2 != null && modular.getMenuList() != null && modular.getMenuList().size() > 0) {
                initWidget(banner_viewpager2, modular.getMenuList());
                circlePoints2 = initCirclePoint(banner_circle_groups2, modular.getMenuList());
            }
        } else if (modular.getModularId() == 5) {
            // Section 5 is dropped without notice when the host has no listener or the section has
            // no menus.
            if (listener != null) {
                if (modular.getMenuList() != null && modular.getMenuList().size() > 0) {
                    listener.initController(modular.getMenuList());
                }
            }
        }
    }

    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        return fragment;
    }

    /**
     * If the cast fails, a toast is shown and listener stays null; the fragment still works but
     * cannot forward section 5.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // 嵌套该Fragment的Activity必须实现GoInsideListener接口
            listener = (GoInsideListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
            showToast("It must has implements GoInsideListener!");
            this.listener = null;
        }
    }

    /**
     * Shows the last cached sections and area first, so the screen is filled before the network
     * answers; requestSetting and requestAreaList then replace that data.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onResume() {
        super.onResume();
        if (listener != null) {
        }
        List<Modular> list = null;
        try {
            String menuString = sharedFileUtils.getString("com.kw.ddys.MAIN_SETTING");
            list = (List<Modular>) ObjectUtil.getObject(menuString);
        } catch (Exception e) {
            e.printStackTrace();
            // A cache entry that fails to decode is removed, so the next resume does not hit the
            // same exception.
            sharedFileUtils.remove("com.kw.ddys.MAIN_SETTING");
        }
        if (list != null) {
            handler.sendMessage(handler.obtainMessage(PAGESET, list));
        }

        try {
            // If decoding throws, areaList keeps the value it had before this call.
            areaList = (List<AreaInfo>) ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.AREA_SETTING"));
        } catch (Exception e) {
            e.printStackTrace();
            sharedFileUtils.remove("com.kw.ddys.AREA_SETTING");
        }
        // The stored area is restored only when an area list is also cached. Here tvArea shows the
        // full name, unlike the four-character cut used in the dropdown handler.
        if (areaList != null) {
            AreaInfo areaInfo = null;
            try {
                areaInfo = (AreaInfo) ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.AREA_INFO"));
            } catch (Exception e) {
                e.printStackTrace();
                sharedFileUtils.remove("com.kw.ddys.AREA_INFO");
            }
            if (areaInfo != null) {
                tvArea.setText(areaInfo.getServiceAreaName());
                tvArea.setTag(areaInfo);
                if (popupListAdapter == null) {
                    popupListAdapter = new PopupListAdapter<AreaInfo>(getActivity(), areaList, "区域");
                }
                // Marks the stored area's code as checked, so the dropdown highlights it when it
                // opens.
                popupListAdapter.setChecked(areaInfo.getServiceAreaCode());
            }
        }

        requestSetting();
        requestAreaList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_main, container, false);
        // Fills every @ViewInject field from the inflated layout; this must run before swipeLayout
        // is used below.
        ViewUtils.inject(this, v);
        // 初始化标题:
        initMenuClick(R.drawable.actionbar_hometel, "客户电话", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                startActivity(intent);
            }
        }, R.drawable.actionbar_homesm, "扫描", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 扫描二维码:
                startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 50001);
            }
        });
        // Pull-to-refresh re-runs both requests, but only the callbacks of requestSetting stop the
        // spinner.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // 下拉刷新时重新请求数据
                requestSetting();
                requestAreaList();
            }
        });

        // 设置下拉进度的主题颜色
        swipeLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.holo_blue_bright),
                ContextCompat.getColor(getActivity(), R.color.holo_green_light),
                ContextCompat.getColor(getActivity(), R.color.holo_orange_light),
                ContextCompat.getColor(getActivity(), R.color.holo_red_light));
        return v;
    }

    /**
     * Fetches the home-page sections for pageCode ysClientHomePage. Only an HTTP 200 response
     * whose isSuccess is "1" and whose data list is non-empty is cached under MAIN_SETTING and
     * posted as PAGESET. An empty list neither changes nor clears the cache.
     */
    private void requestSetting() {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("pageCode", "ysClientHomePage");
        // 获得首页定制列表
        get("/yuesaoClient/staticData/v1/getPageMenuInfo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The spinner is stopped on every response, including a non-200 status, so the
                // pull gesture is enabled again.
                swipeLayout.setCanRefresh(true);
                swipeLayout.setRefreshing(false);
                int statusCode = responseInfo.statusCode;
                // A status other than 200 is ignored without any message.
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    BaseResult<List<Modular>> result = gson.fromJson(responseInfo.result,
                            new TypeToken<BaseResult<List<Modular>>>() {
                            }.getType());
                    // isSuccess is compared as the string "1"; any other value shows the server's
                    // message in a toast.
                    if ("1".equals(result.isSuccess)) {
                        if (result.data != null && result.data.size() > 0) {
                            // 缓存首页设置:
                            sharedFileUtils.putString("com.kw.ddys.MAIN_SETTING", ObjectUtil.getBASE64String(result.data));
                            handler.sendMessage(handler.obtainMessage(PAGESET, result.data));
                        }
                    } else {
                        showToast("" + result.message);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                swipeLayout.setCanRefresh(true);
                swipeLayout.setRefreshing(false);
                fail(error, msg);
            }
        });
    }

    /**
     * Fetches the service areas without parameters. A non-empty successful result replaces
     * areaList and the AREA_SETTING cache. If no chosen area is stored, the first area becomes the
     * default.
     */
    private void requestAreaList() {

        // 获得服务区域列表
        get("/yuesaoClient/staticData/v1/getServiceAreaList", null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                int statusCode = responseInfo.statusCode;
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    BaseResult<List<AreaInfo>> result = gson.fromJson(responseInfo.result,
                            new TypeToken<BaseResult<List<AreaInfo>>>() {
                            }.getType());
                    if ("1".equals(result.isSuccess)) {
                        if (result.data != null && result.data.size() > 0) {
                            // An adapter that already exists keeps its old list until onAreaClick
                            // calls update.
                            areaList = result.data;
                            // 缓存区域列表:
                            sharedFileUtils
                                    .putString("com.kw.ddys.AREA_SETTING", ObjectUtil.getBASE64String(result.data));
                            AreaInfo areaInfo = null;
                            try {
                                areaInfo = (AreaInfo) ObjectUtil.getObject(sharedFileUtils
                                        .getString("com.kw.ddys.AREA_INFO"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                sharedFileUtils.remove("com.kw.ddys.AREA_INFO");
                            }
                            // When an area is already stored, the label and the checked code set
                            // in onResume stay as they are. Otherwise data.get(0) is saved and
                            // shown; for example, with areas [A, B], A becomes the chosen area.
                            if (areaInfo == null) {
                                areaInfo = result.data.get(0);
                                sharedFileUtils.putString("com.kw.ddys.AREA_INFO", ObjectUtil.getBASE64String(areaInfo));
                                tvArea.setText(areaInfo.getServiceAreaName());
                                tvArea.setTag(areaInfo);
                                if (popupListAdapter == null) {
                                    popupListAdapter = new PopupListAdapter<AreaInfo>(getActivity(), areaList, "区域");
                                }
                                popupListAdapter.setChecked(areaInfo.getServiceAreaCode());
                            }
                        }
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
     * 初始化轮播图
     */
    private void initWidget(ViewPager viewpager, List<ModularMenu> dataList) {
        // Assigns the field adapter, so the field holds the adapter of whichever pager was built
        // last.
        adapter = new BannerAdapter(dataList, getActivity(), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BannerAdapter.ViewHolder viewHolder = (BannerAdapter.ViewHolder) v.getTag();
                // A banner tap opens its item only when the view's tag holds a menu with a
                // non-empty link.
                if (viewHolder != null && viewHolder.menu != null
                        && !TextUtils.isEmpty(viewHolder.menu.getLinkUrl())) {
                    viewHolder.menu.click(getActivity());
                }
            }
        });
        viewpager.setAdapter(adapter);
        // The second pager gets its own listener over circlePoints2, and the first uses this
        // fragment's onPageSelected over circlePoints, so the two dot rows change independently.
        // The dots are created after this call, but they are read only when a page is selected.
        if (viewpager == banner_viewpager2) {
            viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    for (int i = 0; i < circlePoints2.length; i++) {
                        circlePoints2[i].setBackgroundResource(i == position ? R.drawable.circle_choose
                                : R.drawable.circle_unchoose);
                    }
                }
            });
        } else {
            viewpager.setOnPageChangeListener(this);
        }

    }

    /**
     * 初始化轮询点点
     */
    private ImageView[] initCirclePoint(LinearLayout banner_circle_groups, List<ModularMenu> dataList) {

        // Creates one dot per menu entry, with the first one marked chosen; for example, three
        // menus give three dots with index 0 chosen. The group is cleared first, so a refresh does
        // not append a second row. When the group or the list is null, an empty array is returned,
        // so the page listeners loop zero times instead of failing.
        ImageView[] circlePoints = null;
        LinearLayout.LayoutParams layoutParams;
        if (banner_circle_groups != null && dataList != null) {
            circlePoints = new ImageView[dataList.size()];
            int size = dataList.size();
            banner_circle_groups.removeAllViews();
            for (int i = 0; i < size; i++) {
                ImageView circlePoint = new ImageView(getActivity());
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each dot gets a 3dp left margin and no other margins.
                layoutParams.setMargins(DensityUtil.dp2px(getActivity(), 3), 0, 0, 0);
                circlePoint.setLayoutParams(layoutParams);

                circlePoints[i] = circlePoint;
                if (i == 0) {
                    circlePoints[i].setBackgroundResource(R.drawable.circle_choose);
                } else {
                    circlePoints[i].setBackgroundResource(R.drawable.circle_unchoose);
                }
                banner_circle_groups.addView(circlePoints[i]);
            }
        } else {
            circlePoints = new ImageView[0];
        }
        return circlePoints;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Marks only the dot at position as chosen; for example, position 2 of 4 sets dot 2 to chosen
     * and dots 0, 1 and 3 to unchosen.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < circlePoints.length; i++) {
            if (i == position) {
                circlePoints[i].setBackgroundResource(R.drawable.circle_choose);
            } else {
                circlePoints[i].setBackgroundResource(R.drawable.circle_unchoose);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Does nothing until an area list has been loaded from the cache or the server.
     */
    @OnClick(R.id.tv_area)
    public void onAreaClick(View v) {

        if (areaList == null || areaList.size() == 0) {
            return;
        }
        // The popup and its root view are built once, with a fixed width of 80dp. A background
        // drawable, outside touch and focus are set so that a tap outside the popup or the back
        // key can dismiss it.
        if (root == null || popup == null) {
            root = getActivity().getLayoutInflater().inflate(R.layout.popup_list, null);
            popup = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setWidth(DensityUtil.dp2px(getActivity(), 80));
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                }
            });
        }
        AutoWrapcontentListView list = (AutoWrapcontentListView) root.findViewById(R.id.listView);
        if (popupListAdapter == null) {
            popupListAdapter = new PopupListAdapter<AreaInfo>(getActivity(), areaList, "区域");
        } else {
            // Reloads the adapter with the current areaList, which requestAreaList may have
            // replaced since the last time the popup opened.
            popupListAdapter.update(areaList);
        }
        list.setAdapter(popupListAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                @SuppressWarnings("unchecked")
                PopupListAdapter<AreaInfo> adapter = (PopupListAdapter<AreaInfo>) parent.getAdapter();
                AreaInfo areaInfo = (AreaInfo) adapter.getItem(position);
                if (areaInfo != null && tvArea != null) {
                    adapter.setChecked(areaInfo.getServiceAreaCode());
                    String str = areaInfo.getServiceAreaName();
                    // Names longer than four characters are cut to their first four; for example,
                    // a six-character name shows only its first four. The full AreaInfo is still
                    // kept in the tag and in the cache.
                    if (str.length() > 4) {
                        tvArea.setText(str.substring(0, 4));
                    } else {
                        tvArea.setText(str);
                    }
                    tvArea.setTag(areaInfo);
                    sharedFileUtils.putString("com.kw.ddys.AREA_INFO", ObjectUtil.getBASE64String(areaInfo));
                }
                // The popup closes after any item tap, including one whose item is null.
                popup.dismiss();
            }
        });

        // Opens the list just below the tapped area label.
        popup.showAsDropDown(v);
    }
}
