/*
 * Builds the home screen: a banner pager with indicator dots, a menu grid, an always-expanded
 * article list, and an area picker in a drop-down popup. onCreateView inflates and wires the root
 * view once, then starts the page-setting and article requests. Their callbacks parse the JSON
 * with Gson and post the results to the handler, which fills the banner, the grid and the list.
 * Areas are read from serialized strings in sharedFileUtils on resume, refetched from the server,
 * and the chosen area is written back. Pull-to-refresh clears the grid and list data and repeats
 * all three requests.
 */
package com.kw.ddys.fragment;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kw.ddys.R;
import com.kw.ddys.activity.InformationWebViewActivity;
import com.kw.ddys.activity.RuYuanServiceDetailActivity;
import com.kw.ddys.activity.ServiceDetailActivity;
import com.kw.ddys.adapter.BannerAdapter;
import com.kw.ddys.adapter.HomeExpandableListviewAdapter;
import com.kw.ddys.adapter.HomeMenuListAdapter;
import com.kw.ddys.adapter.PopupListAdapter;
import com.kw.ddys.model.AdInfo;
import com.kw.ddys.model.AreaInfo;
import com.kw.ddys.model.ArticleChild;
import com.kw.ddys.model.ArticleGroup;
import com.kw.ddys.model.BaseResult;
import com.kw.ddys.model.Modular;
import com.kw.ddys.model.ModularMenu;
import com.kw.ddys.view.AutoWrapcontentListView;
import com.kw.ddys.view.MyGridView;
import com.kw.ddys.view.MySwipeRefreshLayout;
import com.kw.ddys.view.ToolsDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.util.DensityUtil;
import com.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

public class YSHomeFagment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Message codes for handler: a PAGESET message carries a List<Modular>, and an ARTICLE_LIST
     * message carries a List<ArticleGroup>.
     */
    private static final int PAGESET = 0;
    private static final int ARTICLE_LIST = 1;

    @ViewInject(R.id.swipeLayout)
    MySwipeRefreshLayout swipeLayout;
    @ViewInject(R.id.banner_circle_groups)
    LinearLayout banner_circle_groups;
    @ViewInject(R.id.banner_viewpager)
    ViewPager banner_viewpager;

    @ViewInject(R.id.tv_area)
    TextView tvArea;

    private BannerAdapter adapter;
    private HomeExpandableListviewAdapter mAdapter;
    private HomeMenuListAdapter menuAdapter;

    private ExpandableListView expandableListView;
    private MyGridView menuGrid;

    /**
     * circlePoints is rebuilt each time the banner is built, and onPageSelected recolours its
     * entries by page index.
     */
    private ImageView[] circlePoints;
    private ImageView[] circlePoints2;

    private String[] imagesUrl;
    private List<AdInfo> dataList;
    /**
     * Holds the last page-setting response. The grid click handler reads entries 1 and 2, so it
     * must hold at least three modules before those grid items are tapped.
     */
    private List<Modular> modularList;

    /**
     * groupData and childData are parallel: childData entry i is the article list of group i.
     * initExpandList appends to both, refresh clears both, and a child click looks up childData by
     * group position.
     */
    private List<ArticleGroup> groupData = new ArrayList<ArticleGroup>();
    private List<List<ArticleChild>> childData = new ArrayList<List<ArticleChild>>();
    /**
     * Backing list of the grid adapter; a module with id 12 replaces this reference with its own
     * menu list.
     */
    private List<ModularMenu> menuList = new ArrayList<ModularMenu>();

    /**
     * Areas offered in the popup, taken from the cached AREA_SETTING value in onResume or from the
     * server in requestAreaList.
     */
    List<AreaInfo> areaList;

    //popup
    private PopupWindow popup;
    /**
     * root and popup are created together on the first area click and reused afterwards.
     */
    private View root;
    private PopupListAdapter<AreaInfo> popupListAdapter;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment, so the UI
     * work in handleMessage runs there.
     */
    Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAGESET:
                    // Modules are handled in list order, so a module with id 13 is appended to the
                    // grid items after an earlier id 12 module has replaced them.
                    List<Modular> list = (List<Modular>) msg.obj;
                    if (list != null) {
                        int size = list.size();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                initModularLayout(list.get(i));
                            }
                        }
                    }
                    break;
                case ARTICLE_LIST:
                    List<ArticleGroup> list2 = (List<ArticleGroup>) msg.obj;
                    initExpandList(list2);
                    break;
            }
        }
    };

    /**
     * 初始化首页结构
     *
     * @param modular
     */
    private void initModularLayout(Modular modular) {
        // Id 11 builds the banner pager and its dots, but only when its menu list is non-empty.
        if (modular.getModularId() == 11) {
            if (banner_viewpager != null && modular.getMenuList() != null && modular.getMenuList().size() > 0) {
                initWidget(banner_viewpager, modular.getMenuList());
                circlePoints = initCirclePoint(banner_circle_groups, modular.getMenuList());
            }

        } else if (modular.getModularId() == 12) {
            if (menuGrid != null) {
                // Id 12 replaces the grid items and stores the first menu code as prodClassId.
                // get(0) runs without a size check, so this module's menu list must be non-empty.
                menuList = modular.getMenuList();

                sharedFileUtils.putString("prodClassId", menuList.get(0).getMenuCode());

                menuAdapter.update(menuList);
            }

        } else if (modular.getModularId() == 13) {
            // Id 13 turns the module itself into one grid item carrying its code and picture,
            // appended after the existing items.
            List<ModularMenu> list = new ArrayList<ModularMenu>();
            ModularMenu modularMenu = new ModularMenu();
            modularMenu.setMenuCode(modular.getModularCode());
            modularMenu.setMenuPictureUrl(modular.getModularPictureUrl());
            list.add(modularMenu);
            menuAdapter.append(list);
        }
    }

    public static YSHomeFagment newInstance() {
        YSHomeFagment fragment = new YSHomeFagment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // v comes from BaseFragment and is kept across calls. Inflation, injection, listeners and
        // the first requests run only when it is still null; later calls return the same view.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_ys_home, container, false);
            ViewUtils.inject(this, v);

            // Adds an action bar item whose click opens the dialer with the number filled in.
            // ACTION_DIAL does not place the call.
            initMenuClick(R.drawable.actionbar_hometel, "客户电话", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + "4000000000"));// 系统默认的action，用来打开默认的电话界面
                    startActivity(intent);
                }
            }, R.id.NO_ICON, null, null);

            initViews(v);
            requestSetting();
            requestArticleList();
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // Data is cleared before the requests are sent again, so the new article
                    // groups are not appended after the old ones. Clearing menuList empties the
                    // grid's backing list until the page-setting response replaces it.
                    imagesUrl = null;
                    menuList.clear();
                    groupData.clear();
                    childData.clear();
                    mAdapter.notifyDataSetChanged();
                    requestSetting();
                    requestAreaList();
                    requestArticleList();
                }
            });
            swipeLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.holo_blue_bright), ContextCompat.getColor(getActivity(), R.color.holo_green_light),
                    ContextCompat.getColor(getActivity(), R.color.holo_orange_light), ContextCompat.getColor(getActivity(), R.color.holo_red_light));
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生已经有parent的错误。
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResume() {
        super.onResume();

        try {
            // A cached value that fails to deserialize is removed, so the same broken string is
            // not read again on the next resume.
            areaList = (List<AreaInfo>) ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.AREA_SETTING"));
        } catch (Exception e) {
            e.printStackTrace();
            sharedFileUtils.remove("com.kw.ddys.AREA_SETTING");
        }

        if (areaList != null) {
            AreaInfo areaInfo = null;

            try {
                areaInfo = (AreaInfo) ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.AREA_INFO"));
            } catch (Exception e) {
                e.printStackTrace();
                sharedFileUtils.remove("com.kw.ddys.AREA_INFO");
            }


            // Restores the saved area to the label and its tag, and marks it checked in the popup
            // adapter, creating the adapter if it does not exist yet.
            if (areaInfo != null) {
                tvArea.setText(areaInfo.getServiceAreaName());
                tvArea.setTag(areaInfo);

                if (popupListAdapter == null) {
                    popupListAdapter = new PopupListAdapter<>(getActivity(), areaList, "区域");
                }
                popupListAdapter.setChecked(areaInfo.getServiceAreaCode());
            }
        }
        // The area list is refetched on every resume, even when the cached copy was read.
        requestAreaList();
    }

    private void initViews(View v) {
        expandableListView = (ExpandableListView) v.findViewById(R.id.pull_refresh_expandable_list);

        mAdapter = new HomeExpandableListviewAdapter(getActivity(), groupData, childData);

        expandableListView.setAdapter(mAdapter);

        // Returning true consumes group clicks, so groups cannot be collapsed; initExpandList
        // expands them all.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                // Opens the article in a web view, passing its content URL and id from the
                // parallel childData list.
                Intent intent = new Intent(getActivity(), InformationWebViewActivity.class);
                intent.putExtra("URL", childData.get(groupPosition).get(childPosition).getArticleContentUrl());
                intent.putExtra("articleId", childData.get(groupPosition).get(childPosition).getArticleId());
                startActivity(intent);
                return false;
            }
        });


        // Pull-to-refresh is enabled only while the list is at its top: the first visible position
        // is 0 and the first child's top is at or below the list's top padding. With padding 0 and
        // a first child top of -20 after a small scroll, refresh is disabled. Returning false
        // leaves the touch to the list, so scrolling still works.
        expandableListView.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                //当前为listview被滚动的时候下来刷新无效
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        View firstChild = expandableListView.getChildAt(0);
                        Log.d("Measure", "listview.getListPaddingTop():" + expandableListView.getListPaddingTop() + " " + "listview.getTop():" + expandableListView.getTop() + "" +
                                "listview.getChildAt(0).getTop():" + (firstChild == null ? "null" : String.valueOf(firstChild.getTop())));


                        if (expandableListView.getFirstVisiblePosition() == 0 && (firstChild == null || firstChild.getTop() >= expandableListView.getListPaddingTop())) {
                            swipeLayout.setEnabled(true);
                            Log.d("TAG", "reach top!!!");
                        } else {
                            swipeLayout.setEnabled(false);
                        }
                        break;
                }
                return false;
            }
        });
        initHeadview(v);
    }

    /**
     * 初始化列表头部分（Banner和Grid）
     */
    private void initHeadview(View v) {
        // menuAdapter keeps this grid adapter so initModularLayout can update or append its items
        // later.
        menuGrid = (MyGridView) v.findViewById(R.id.gridview);
        menuAdapter = new HomeMenuListAdapter(getActivity(), menuList);
        menuGrid.setAdapter(menuAdapter);
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Position 0 stores and sends the first menu code of the second module, read from
                // modularList rather than from the grid items, to ServiceDetailActivity. Position
                // 2 opens ToolsDialog with the third module's menus. Any other position sends that
                // grid item's own menu code to RuYuanServiceDetailActivity.
                if (position == 0) {
                    sharedFileUtils.putString("prodClassId", modularList.get(1).getMenuList().get(position).getMenuCode());
                    Intent intent = new Intent(getActivity(), ServiceDetailActivity.class);
                    intent.putExtra("HOME_MENU_CODE", modularList.get(1).getMenuList().get(position).getMenuCode());
                    startActivity(intent);
                } else if (position == 0 || position == 2) {
                    ToolsDialog dialog = new ToolsDialog(getActivity(), modularList.get(2).getMenuList());
                    // The dialog window is placed with x 0 and y equal to the display height, and
                    // it uses the menu animation style.
                    Window dialogWindow = dialog.getWindow();
                    dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.x = 0;
                    lp.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                    dialog.onWindowAttributesChanged(lp);
                    dialog.show();
                } else {
                    // The tapped item's code is also stored as prodClassId before the detail
                    // screen starts.
                    sharedFileUtils.putString("prodClassId",menuList.get(position).getMenuCode());

                    Intent menuIntent = new Intent(getActivity(), RuYuanServiceDetailActivity.class);
                    menuIntent.putExtra("menuCode", menuList.get(position).getMenuCode());
                    startActivity(menuIntent);
                }
            }
        });
    }

    /**
     * 初始化广告
     *
     * @param viewpager
     *
     * @param dataList
     */
    private void initWidget(ViewPager viewpager, List<ModularMenu> dataList) {
        // Each banner page's view carries a BannerAdapter.ViewHolder as its tag. Only pages whose
        // menu has a non-empty link URL react to a click, through menu.click.
        adapter = new BannerAdapter(dataList, getActivity(), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BannerAdapter.ViewHolder viewHolder = (BannerAdapter.ViewHolder) v.getTag();
                if (viewHolder != null && viewHolder.menu != null && !TextUtils.isEmpty(viewHolder.menu.getLinkUrl())) {
                    viewHolder.menu.click(getActivity());
                }
            }
        });
        viewpager.setAdapter(adapter);
        // This fragment is the page listener, so onPageSelected moves the selected dot.
        viewpager.setOnPageChangeListener(this);
    }

    /**
     * 初始化广告显示指示点
     *
     *
     * @param banner_circle_groups
     * @param menuList
     */
    private ImageView[] initCirclePoint(LinearLayout banner_circle_groups, List<ModularMenu> menuList) {

        // Clears the old dots and adds one per menu item, each with a 3dp left margin, with only
        // the first shown as chosen. When the container or the list is null it returns an empty
        // array, so onPageSelected loops zero times.
        ImageView[] circlePoints = null;
        if (banner_circle_groups != null && menuList != null) {

            circlePoints = new ImageView[menuList.size()];
            int size = menuList.size();

            banner_circle_groups.removeAllViews();
            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(DensityUtil.dp2px(getActivity(), 3), 0, 0, 0);

                imageView.setLayoutParams(params);
                circlePoints[i] = imageView;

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

    // 设置选中的图片
    @Override
    public void onPageSelected(int index) {
        // With three dots and index 1, dot 1 gets circle_choose while dots 0 and 2 get
        // circle_unchoose.
        int length = circlePoints.length;
        for (int i = 0; i < length; i++) {
            if (i == index) {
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
     * get is a BaseFragment helper. Success means HTTP 200 and an isSuccess string equal to "1".
     * Only a non-empty list replaces areaList and its serialized AREA_SETTING copy; an empty list
     * keeps the previous areas.
     */
    private void requestAreaList() {
        get("/yuesaoClient/staticData/v1/getServiceAreaList", null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.statusCode == 200) {
                    Gson gson = new Gson();
                    BaseResult<List<AreaInfo>> result = gson.fromJson(responseInfo.result,
                            new TypeToken<BaseResult<List<AreaInfo>>>() {
                            }.getType());

                    if ("1".equals(result.isSuccess)) {
                        if (result.data != null && result.data.size() > 0) {
                            areaList = result.data;
                            sharedFileUtils.putString("com.kw.ddys.AREA_SETTING", ObjectUtil.getBASE64String(result.data));

                            AreaInfo areaInfo = null;

                            try {
                                // A saved choice that cannot be read is removed, and the first
                                // area is then chosen below.
                                areaInfo = (AreaInfo) ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.AREA_INFO"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                sharedFileUtils.remove("com.kw.ddys.AREA_INFO");
                            }

                            // 没有已选区域时默认选中第一个
                            if (areaInfo == null) {
                                areaInfo = result.data.get(0);
                                sharedFileUtils.putString("com.kw.ddys.AREA_INFO", ObjectUtil.getBASE64String(areaInfo));
                                tvArea.setText(areaInfo.getServiceAreaName());
                                tvArea.setTag(areaInfo);

                                if (popupListAdapter == null) {
                                    popupListAdapter = new PopupListAdapter<>(getActivity(), areaList, "区域");
                                }
                                popupListAdapter.setChecked(areaInfo.getServiceAreaCode());
                            }

                        }
                    } else {
                        // String concatenation turns a null message into the text "null" rather
                        // than throwing.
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
     * 请求首页设置
     */
    private void requestSetting() {
        // Asks for the menu layout of the page coded ysClientHomePage.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("pageCode", "ysClientHomePage");

        get("/yuesaoClient/staticData/v1/getPageMenuInfo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Both outcomes stop the refresh spinner and allow refreshing again, so a failed
                // request does not leave the spinner running.
                swipeLayout.setCanRefresh(true);
                swipeLayout.setRefreshing(false);
                if (responseInfo.statusCode == 200) {
                    BaseResult<List<Modular>> result = null;
                    Gson gson = new Gson();
                    result = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<List<Modular>>>() {
                    }.getType());

                    if ("1".equals(result.isSuccess)) {
                        if (result.data != null && result.data.size() > 0) {
                            // The modules are cached as a serialized string and kept in
                            // modularList for grid clicks, then built on the handler's thread.
                            sharedFileUtils.putString("com.kw.ddys.MAIN_SETTING", ObjectUtil.getBASE64String(result.data));
                            modularList = result.data;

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
     * 初始化列表
     *
     */
    private void initExpandList(List<ArticleGroup> list) {
        // New groups and their article lists are appended to the parallel lists. The adapter is
        // then notified and every group, old or new, is expanded; a null list still triggers the
        // notify and expand.
        if (list != null) {
            int size = list.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    ArticleGroup articleGroup = list.get(i);
                    groupData.add(articleGroup);
                    List<ArticleChild> childList = list.get(i).getArticleList();
                    childData.add(childList);
                }
            }
        }

        mAdapter.notifyDataSetChanged();
        int groupCount = groupData.size();
        for (int i = 0; i < groupCount; i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * Sends customerId "-1" as a body parameter through the BaseFragment send helper.
     */
    public void requestArticleList() {
        RequestParams params = new RequestParams();

        params.addBodyParameter("customerId", "-1");
        send("/yuesaoClient/information/v1/qryArticleListForMainPage", params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.statusCode == 200) {
                            BaseResult<List<ArticleGroup>> result = null;
                            Gson gson = new Gson();
                            result = gson.fromJson(responseInfo.result,
                                    new TypeToken<BaseResult<List<ArticleGroup>>>() {
                                    }.getType());
                            if ("1".equals(result.isSuccess)) {
                                // Any non-null list, even an empty one, is cached and posted to
                                // the handler.
                                if (result.data != null) {
                                    sharedFileUtils.putString("com.kw.ddys.MAIN_SETTING", ObjectUtil.getBASE64String(result.data));
                                    handler.sendMessage(handler.obtainMessage(ARTICLE_LIST, result.data));
                                }
                            } else
                                showToast(result.message);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        fail(error, msg);

                    }
                }
        );
    }

    /**
     * The root view is hidden with GONE whenever the menu is not visible. getView is null before
     * the view exists, so the check skips that case.
     */
    @Override
    public void setMenuVisibility(final boolean menuVisibile) {
        super.setMenuVisibility(menuVisibile);
        if (getView() != null) {
            getView().setVisibility(menuVisibile ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick(R.id.arealayout)
    public void onAreaClick(View view) {
        // The popup stays closed until at least one area has been loaded.
        if (areaList == null || areaList.size() == 0)
            return;

        // The popup is 80dp wide. A background drawable is set along with outside touch and focus,
        // so a tap outside closes it.
        if (root == null || popup == null) {
            root = getActivity().getLayoutInflater().inflate(R.layout.popup_list, null);
            popup = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setWidth(DensityUtil.dp2px(getActivity(), 80));
            popup.setBackgroundDrawable(new BitmapDrawable());

            //设置空白处点击消失
            popup.setOutsideTouchable(true);

            popup.setFocusable(true);

            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }

        AutoWrapcontentListView list = (AutoWrapcontentListView) root.findViewById(R.id.listView);
        // The adapter is reused and refreshed with the current areas, keeping the checked code set
        // in onResume or requestAreaList.
        if (popupListAdapter == null) {
            popupListAdapter = new PopupListAdapter<>(getActivity(), areaList, "区域");
        } else {
            popupListAdapter.update(areaList);
        }
        list.setAdapter(popupListAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopupListAdapter<AreaInfo> adapter = (PopupListAdapter<AreaInfo>) parent.getAdapter();
                AreaInfo areaInfo = (AreaInfo) adapter.getItem(position);

                if (areaInfo != null && tvArea != null) {
                    adapter.setChecked(areaInfo.getServiceAreaCode());
                    String str = areaInfo.getServiceAreaName();
                    // Names longer than four characters are cut: a six-character name shows only
                    // its first four.
                    if (str.length() > 4) {
                        tvArea.setText(str.substring(0, 4));
                    } else {
                        tvArea.setText(str);
                    }

                    tvArea.setTag(areaInfo);
                    // The choice is saved so onResume and requestAreaList find it and do not fall
                    // back to the first area.
                    sharedFileUtils.putString("com.kw.ddys.AREA_INFO", ObjectUtil.getBASE64String(areaInfo));
                }

                popup.dismiss();
            }
        });
        // The popup opens below the tapped area layout.
        popup.showAsDropDown(view);
    }

}
