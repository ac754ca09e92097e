/*
 * Shows a paged, filterable list of caregivers fetched from the server, with pull-to-refresh and a
 * set of filter popups. On start, the filter options are requested first; when they arrive they
 * are cached, loaded into filterConditionMap, and only then is page 0 of the list requested. Each
 * popup shows its options through a PopupListAdapter kept in conditionAdapterMap under its display
 * name, and the code checked in each adapter is the shared state that getAllFiterMapString reads,
 * along with area, intent extras and orderDate, to build the request. Most selections reload page
 * 0; pulling up appends the page after the stored pager. Tapping a row fetches details and opens
 * the detail screen, and a button inside a row opens an order screen or login.
 */
package com.kw.ddys.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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
import com.kw.ddys.view.MyGridView;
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
import java.util.Map.Entry;

/**
 * Implements OnRefreshListener2 so the pull-to-refresh list reports pull-down and pull-up
 * separately; the two callbacks map to reloading page 0 and loading the next page.
 */
public class YuesaoListActivity extends BaseActivity implements OnRefreshListener2 {

	@ViewInject(R.id.tv_area)
	TextView	tvArea;
	@ViewInject(R.id.listView)
	PullToRefreshListView	listView;
	@ViewInject(R.id.orderLayout)
	LinearLayout	orderLayout;
	@ViewInject(R.id.filterLayout)
	LinearLayout filterLayout;

	/**
	 * Each popup and its root view are created lazily on first click and reused afterwards; the
	 * click handlers rebuild them if either reference is null.
	 */
	private PopupWindow	popupArea;
	private PopupWindow	popupOrder;
	private PopupWindow	popupFilter;
	private PopupWindow	popupExpertise;
	private PopupWindow	popupAgeRange;
	private PopupWindow	popupCensusRegister;
	private PopupWindow	popupYuesaoLevel;
	private PopupWindow	popupServiceDay;

	private View rootArea;
	private View rootOrder;
	private View rootFilter;
	private View rootExpertise;
	private View rootAgeRange;
	private View rootCensusRegister;
	private View rootYuesaoLevel;
	private View rootServiceDay;

	/**
	 * Holds the area list and the checked area code; getAllFiterMapString reads its checked value
	 * as serviceAreaCode, so it must be the same adapter instance shown in the area popup.
	 */
	private PopupListAdapter<AreaInfo> areaPopupListAdapter;

	// 0表示查询第一页
	private static final int	PAGESIZE	= 10;
	/**
	 * Last page returned by a successful list request; pull-up asks for its curPage + 1 and
	 * pull-down clears it so the next request starts again at page 0.
	 */
	private Pager	pager;

	private YuesaoListAdapter	yuesaoListAdapter;
	
	private List<AreaInfo> areaList;
	
	/**
	 * Loading dialog for list requests; a new request dismisses any dialog still showing before
	 * creating its own, so only one is visible.
	 */
	private Dialog			dialog;
	/**
	 * Date chosen in the service-day popup, set only when its confirm button is pressed and sent
	 * as orderDate when non-empty.
	 */
	private String	orderDate;
	private TextView tv_date;			//用于显示日期
	private String yuesaoType;			//月嫂还是育婴师
	private String menuCode;			//来自首页的入口
	
	Gson gson = new Gson();
	/** 记录选择的筛选条件 key：分类名称 value：选择的筛选条件 */
	Map<String, PopupListAdapter<ConditionValue>> conditionAdapterMap;
	/**
	 * Keyed by the server's typeName for each condition group; the click handlers look it up by
	 * the server key taken from the keyFilterMaps, so an option group appears only if those two
	 * names match.
	 */
	Map<String, List<ConditionValue>> filterConditionMap;	//保存通过网络请求的，来自服务器选项数据
	/** key是条件分类名称（即筛选条件布局显示的分类名称，如“排序”），vlaue是 key在后台对应的请求key，系统规定的名字 */
	Map<String, String> keyFilterMap1 = new HashMap<String, String>() {
		{
			// Display name of the sort popup mapped to its server key; the display name is also
			// the key of its adapter in conditionAdapterMap.
			put("排序", "orderByCode");
		}
	};
	/**
	 * Groups shown as grids inside the full-screen filter popup; a grid is shown only when its
	 * title text equals one of these keys and the server returned options for the mapped code.
	 */
	Map<String, String> keyFilterMap2 = new HashMap<String, String>() {
		{
			put("星座", "constellationCode");
			put("属相", "zodiacCode");
			put("学历", "educationRangeCode");
			put("从业时间", "workingTimeCode");
		}
	};
	/**
	 * Groups that each have their own drop-down popup; all three maps supply the codes requested
	 * in requestFilterSetting and the keys read in getAllFiterMapString.
	 */
	Map<String, String> keyFilterMap3 = new HashMap<String, String>() {
		{
			put("档期", "serviceDayCode");
			put("籍贯", "censusRegisterCode");
			put("星级", "yuesaoLevelCode");
			put("年龄", "ageRangeCode");
			put("专长", "expertiseCode");
		}
	};
	
	/**
	 * Reads the caregiver type and home menu code from the launching intent, defaulting both to an
	 * empty string so later isEmpty and equals checks need no null handling.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuesao_list);
		ViewUtils.inject(this);
		initTitle("");
		initBackClick(R.id.NO_RES, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null && bundle.containsKey("YuesaoType")){
			yuesaoType = bundle.getString("YuesaoType");
		}else{
			yuesaoType = "";
		}
		
		if(bundle != null && bundle.containsKey("homeMenuCode")){
			menuCode = getIntent().getExtras().getString("homeMenuCode");
		}else{
			menuCode = "";
		}
		
		// BOTH enables pull-down (reload page 0) and pull-up (next page) on the same list.
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list wraps its adapter with header views, so the item
				// adapter is unwrapped and the position shifted past the headers; with one header,
				// tapping the first data row gives position 1 and reads item 0.
				HeaderViewListAdapter adapter = (HeaderViewListAdapter) parent.getAdapter();
				YuesaoListAdapter oadapter = (YuesaoListAdapter) adapter.getWrappedAdapter();
				if(oadapter != null) {
					YuesaoInfo info = (YuesaoInfo) oadapter.getItem(position-adapter.getHeadersCount());
					// A tap within one second of the last accepted tap is ignored, so a quick
					// double tap opens only one detail screen.
					if(info != null && !isFastDoubleClick())
						requestYuesaoDetailInfo(info.getYuesaoId()+"");
				}
			}
		});
		// The first list load is chained from this request's success rather than started here, so
		// the list is always requested with filter options already known.
		requestFilterSetting();
	}

	// 防多次点击(双击)处理
	private static long			lastClickTime;

	/**
	 * Returns true when less than or equal to 1000 ms have passed since the last accepted click;
	 * only accepted clicks update lastClickTime, and the field is static, so it is shared by every
	 * instance. Example: accepted at 5000 ms, a click at 5600 is rejected (600 ms), and one at
	 * 6100 is accepted because it is still compared with 5000 (1100 ms). A negative gap, from a
	 * clock set back, also counts as accepted.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 <= timeD && timeD <= 1000) {
			return true;
		} else {
			lastClickTime = time;
			return false;
		}
	}

	// 请求月嫂详情信息
	private void requestYuesaoDetailInfo(String yuesaoId) {
		// Posts the id and, when the body reports isSuccess "1" with data, passes the detail
		// object to YuesaoDetailActivity in an extra; a non-200 status is dropped without a
		// message.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("yuesaoId", yuesaoId);
		send("/yuesaoClient/matron/v1/qryYuesaoDetailInfo", requestParams, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.statusCode == 200) {
					BaseResult<YuesaoDetailInfo> result = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<YuesaoDetailInfo>>() {
					}.getType());
					if ("1".equals(result.isSuccess)) {
						if (result.data == null)
							showToast("获取月嫂信息失败");
						else {
							Intent intent = new Intent(getBaseContext(), YuesaoDetailActivity.class);
							intent.putExtra("YUESAO_DETAIL_INFO", result.data);
							startActivity(intent);
						}
					} else
						showToast("" + result.message);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				fail(error, msg);
			}
		});
	}

	/** 请求筛选的关键字 */
	private void requestFilterSetting() {
		// Gathers the server codes from all three maps into one JSON array, in the maps' iteration
		// order, so the server returns option lists for every group in one call.
		RequestParams params = new RequestParams();
		Collection<String> keys1 = keyFilterMap1.values();
		Collection<String> keys2 = keyFilterMap2.values();
		Collection<String> keys3 = keyFilterMap3.values();
		List<String> keys = new ArrayList<String>();
		keys.addAll(keys1);
		keys.addAll(keys2);
		keys.addAll(keys3);
		String str = gson.toJson(keys);
		params.addBodyParameter("typeEcodeList", str);
		send("/yuesaoClient/staticData/v1/qryYuesaoConditon", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.statusCode == 200) {
					BaseResult<List<FilterCondition>> result = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<List<FilterCondition>>>() {
					}.getType());
					if ("1".equals(result.isSuccess)) {
						// Caches the options as a Base64 string under the same key that onResume
						// reads, so later visits can build the popups before this request
						// finishes.
						sharedFileUtils.putString("com.kw.ddys.YUESAOLIST_SETTING", ObjectUtil.getBASE64String(result.data));
						initFilterCondition(result.data);
						// Passing null requests page 0, which is the first list load for this
						// screen.
						requestYuesaoList(null);
					} else
						showToast("" + result.message);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				fail(error, msg);
			}});
	}

	/**
	 * Entries are keyed by typeName; a repeated typeName overwrites the earlier list, and entries
	 * from a previous call stay unless replaced. A null data argument throws on the loop.
	 */
	private void initFilterCondition(List<FilterCondition> data) {
		if(filterConditionMap == null) filterConditionMap = new HashMap<String, List<ConditionValue>>();
		for (FilterCondition filterCondition : data) 
			filterConditionMap.put(filterCondition.getTypeName(), filterCondition.getConditionList());
	}

	@Override
	protected void onResume() {
		super.onResume();
		//设置显示区域
		try {
			// Restores the area list and chosen area cached by other screens; a value that fails
			// to decode is removed so the next visit does not fail on it again.
			areaList = (List<AreaInfo>) ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.AREA_SETTING"));
		} catch (Exception e) {
			e.printStackTrace();
			sharedFileUtils.remove("com.kw.ddys.AREA_SETTING");
		} 
		if(areaList!=null){
			AreaInfo areaInfo = null;
			try {
				areaInfo = (AreaInfo) ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.AREA_INFO"));
			} catch (Exception e) {
				e.printStackTrace();
				sharedFileUtils.remove("com.kw.ddys.AREA_INFO");
			} 
			if(areaInfo != null){
				tvArea.setText(areaInfo.getServiceAreaName());
				tvArea.setTag(areaInfo);
				// The adapter is created here when missing so the restored area is checked before
				// any popup opens, and getAllFiterMapString can send it on the first request.
				if(areaPopupListAdapter==null)
					areaPopupListAdapter = new PopupListAdapter<AreaInfo>(getBaseContext(), areaList, "区域");
				areaPopupListAdapter.setChecked(areaInfo.getServiceAreaCode());
			}
		}
		//设置排序，筛选等项数据
		try {
			// Any exception here, including the one thrown by initFilterCondition when the decoded
			// list is null, drops the cache, starts with an empty map and asks the server again.
			List<FilterCondition> list = (List<FilterCondition>) ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.YUESAOLIST_SETTING"));
			initFilterCondition(list);
		} catch (Exception e) {
			e.printStackTrace();
			sharedFileUtils.remove("com.kw.ddys.YUESAOLIST_SETTING");
			filterConditionMap = new HashMap<String, List<ConditionValue>>();
			requestFilterSetting();
		} 
	}

	/** 点击区域弹出pop */
	@OnClick(R.id.tv_area)
	public void onAreaClick(View view) {
		// With no cached areas the tap does nothing.
		if(areaList == null || areaList.size() == 0) return;
		
		if (rootArea == null || popupArea == null) {
			rootArea = getLayoutInflater().inflate(R.layout.popup_list, null);
			popupArea = new PopupWindow(rootArea, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popupArea.setWidth(DensityUtil.dp2px(getBaseContext(), 80));
			// A background drawable together with outside-touchable and focusable lets a tap
			// outside the popup or the back key close it; the same setup is used by every popup
			// here.
			popupArea.setBackgroundDrawable(new BitmapDrawable());
			popupArea.setOutsideTouchable(true);
			popupArea.setFocusable(true);
			popupArea.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
				}
			});
		}
		AutoWrapcontentListView listView = (AutoWrapcontentListView) rootArea.findViewById(R.id.listView);
		//初始化区域列表
		if(areaPopupListAdapter == null) 
			areaPopupListAdapter = new PopupListAdapter<AreaInfo>(getBaseContext(), areaList, "区域");
		else	areaPopupListAdapter.update(areaList);
		listView.setAdapter(areaPopupListAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PopupListAdapter<AreaInfo> adapter = (PopupListAdapter<AreaInfo>) parent.getAdapter();
				AreaInfo info = (AreaInfo) adapter.getItem(position);
				if (info != null && tvArea != null) {
					adapter.setChecked(info.getServiceAreaCode());
					String str = info.getServiceAreaName();
					// Only the first four characters go into the header; a six-character area name
					// shows its first four. The full AreaInfo is kept in the tag and cached.
					if(str.length()>4)
						tvArea.setText(str.substring(0, 4));
					else
						tvArea.setText(str);
					tvArea.setTag(info);
					sharedFileUtils.putString("com.kw.ddys.AREA_INFO", ObjectUtil.getBASE64String(info));
					// A new area reloads from page 0 because getAllFiterMapString reads the area
					// adapter's checked code.
					requestYuesaoList(null);
				}
				popupArea.dismiss();
			}
		});
		// Drops below the tapped view, shifted 150 pixels to the right.
		popupArea.showAsDropDown(view, 150, 0);
	}

	/** 点击排序弹出pop */
	@OnClick(R.id.orderLayout)
	public void onOrderClick(View view) {
		String name = "排序";
		// The option list is looked up by the server key for "排序"; if the server returned none
		// under that key the popup is not shown.
		if(!filterConditionMap.containsKey(keyFilterMap1.get(name)))
			return;
		List<ConditionValue> orderConfition = filterConditionMap.get(keyFilterMap1.get(name));
		if (rootOrder == null || popupOrder == null) {
			rootOrder = getLayoutInflater().inflate(R.layout.popup_list, null);
			popupOrder = new PopupWindow(rootOrder, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popupOrder.setBackgroundDrawable(new BitmapDrawable());
			popupOrder.setOutsideTouchable(true);
			popupOrder.setFocusable(true);
			popupOrder.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
				}
			});
		}
		AutoWrapcontentListView listView = (AutoWrapcontentListView) rootOrder.findViewById(R.id.listView);

		/** 配置adapter */
		PopupListAdapter<ConditionValue> conditionGridViewAdapter = getConditionAdapterMap().get(name);
		if (conditionGridViewAdapter == null) {
			conditionGridViewAdapter = new PopupListAdapter<ConditionValue>(getBaseContext(), orderConfition, name);
			conditionAdapterMap.put(name, conditionGridViewAdapter);
		} else
			conditionGridViewAdapter.update(orderConfition);
		
		listView.setAdapter(conditionGridViewAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PopupListAdapter<ConditionValue> adapter = (PopupListAdapter<ConditionValue>) parent.getAdapter();
				ConditionValue info = (ConditionValue) adapter.getItem(position);
				if (info != null) {
					// The checked code stored in this adapter is what getAllFiterMapString sends
					// as orderByCode.
					adapter.setChecked(info.getDataCode());
					orderLayout.setTag(info);
					requestYuesaoList(null);
				}
				popupOrder.dismiss();
			}
		});
		popupOrder.showAsDropDown(view);
	}
	/** 点击筛选弹出pop */
	@OnClick(R.id.filterLayout)
	public void onilterClick(View view) {
		// Full-screen popup centred on the window, holding several condition grids plus space,
		// cancel and ok controls.
		if (rootFilter == null || popupFilter == null) {
			rootFilter = getLayoutInflater().inflate(R.layout.popup_filter, null);
			popupFilter = new PopupWindow(rootFilter, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			popupFilter.setBackgroundDrawable(new BitmapDrawable());
			popupFilter.setOutsideTouchable(true);
			popupFilter.setFocusable(true);
			popupFilter.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
				}
			});

		}
		// Each grid is rebound on every open so it picks up option lists refreshed since the last
		// time.
		MyGridView constellationGridview = (MyGridView) rootFilter.findViewById(R.id.constellationGridview);
		initConditionGridView(constellationGridview);
		MyGridView zodiacGridview = (MyGridView) rootFilter.findViewById(R.id.zodiacGridview);
		initConditionGridView(zodiacGridview);
		MyGridView educationRangeGridview = (MyGridView) rootFilter.findViewById(R.id.educationRangeGridview);
		initConditionGridView(educationRangeGridview);
		MyGridView workingTimeGridview = (MyGridView) rootFilter.findViewById(R.id.workingTimeGridview);
		initConditionGridView(workingTimeGridview);
		MyGridView highCommentRateGridview = (MyGridView) rootFilter.findViewById(R.id.highCommentRateGridview);
		initConditionGridView(highCommentRateGridview);
		
		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Space and cancel only close the popup; choices already ticked in the grids stay
				// checked in their adapters and are sent with the next list request.
				case R.id.space:
					popupFilter.dismiss();
					break;
				case R.id.cancel:
					popupFilter.dismiss();
					break;
				case R.id.ok:
					// Only ok reloads the list, so several grid choices can be made before one
					// request is sent.
					requestYuesaoList(null);
					popupFilter.dismiss();
					break;
				default:
					break;
				}
			}
		};
		rootFilter.findViewById(R.id.space).setOnClickListener(onClickListener);
		rootFilter.findViewById(R.id.cancel).setOnClickListener(onClickListener);
		rootFilter.findViewById(R.id.ok).setOnClickListener(onClickListener);
		popupFilter.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	/** 根据给定的gridview初始化筛选*/
	private void initConditionGridView(MyGridView gridview) {
		// The group title is the first child of the grid's parent and must match a key in
		// keyFilterMap2; the whole group is hidden when the server has no option list for the
		// mapped code.
		ViewGroup parentgridview = (ViewGroup) gridview.getParent();
		TextView title = (TextView) parentgridview.getChildAt(0);
		final String name = title.getText().toString();
		if (name == null) {			//如果筛选条件名字为空，则隐藏本筛选条件
			parentgridview.setVisibility(View.GONE);
			return;
		}
		boolean b = filterConditionMap.containsKey(keyFilterMap2.get(name));
		if(!b) {										//如果服务器没有该条件值列表，也隐藏本筛选条件模块
			parentgridview.setVisibility(View.GONE);
			return;
		}
		parentgridview.setVisibility(View.VISIBLE);
		List<ConditionValue> conditionValueList = filterConditionMap.get(keyFilterMap2.get(name));
		/** 配置adapter */
		PopupListAdapter<ConditionValue> conditionGridViewAdapter = getConditionAdapterMap().get(name);
		if (conditionGridViewAdapter == null) {
			// Grids use the grid_item layout; the adapter is cached under the title so the ticked
			// value persists between openings of the popup.
			conditionGridViewAdapter = new PopupListAdapter<ConditionValue>(getBaseContext(), conditionValueList, R.layout.grid_item, name);
			conditionAdapterMap.put(name, conditionGridViewAdapter);
		} else
			conditionGridViewAdapter.update(conditionValueList);

		gridview.setAdapter(conditionGridViewAdapter);
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PopupListAdapter<ConditionValue> adapter = (PopupListAdapter<ConditionValue>) parent.getAdapter();
				ConditionValue info = (ConditionValue) adapter.getItem(position);
				if (info != null) {
					// A tap only marks the choice and redraws the grid; no request is sent until
					// ok is pressed.
					adapter.setChecked(info.getDataCode());
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	/** 获取筛选条件adapter */
	private Map<String, PopupListAdapter<ConditionValue>> getConditionAdapterMap() {
		// Creates the adapter map on first use; every popup handler reads it through this method
		// before putting into the field directly.
		if (conditionAdapterMap == null)
			conditionAdapterMap = new HashMap<String, PopupListAdapter<ConditionValue>>();
		return conditionAdapterMap;
	}

	/** 点击专长弹出pop */
	@OnClick(R.id.expertiseLayout)
	public void onExpertiseClick(View view) {
		// Same flow as the sort popup but using keyFilterMap3, a full-width list, and an adapter
		// cached under "专长" whose checked code is sent as expertiseCode.
		String name = "专长";
		if(!filterConditionMap.containsKey(keyFilterMap3.get(name)))
			return;
		List<ConditionValue> orderConfition = filterConditionMap.get(keyFilterMap3.get(name));
		if (rootExpertise == null || popupExpertise == null) {
			rootExpertise = getLayoutInflater().inflate(R.layout.popup_list2, null);
			popupExpertise = new PopupWindow(rootExpertise, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			popupExpertise.setBackgroundDrawable(new BitmapDrawable());
			popupExpertise.setOutsideTouchable(true);
			popupExpertise.setFocusable(true);
			popupExpertise.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
				}
			});
		}
		ListView listView = (ListView) rootExpertise.findViewById(R.id.listView);

		/** 配置adapter */
		PopupListAdapter<ConditionValue> conditionGridViewAdapter = getConditionAdapterMap().get(name);
		if (conditionGridViewAdapter == null) {
			conditionGridViewAdapter = new PopupListAdapter<ConditionValue>(getBaseContext(), orderConfition, name);
			conditionAdapterMap.put(name, conditionGridViewAdapter);
		} else
			conditionGridViewAdapter.update(orderConfition);

		listView.setAdapter(conditionGridViewAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PopupListAdapter<ConditionValue> adapter = (PopupListAdapter<ConditionValue>) parent.getAdapter();
				ConditionValue info = (ConditionValue) adapter.getItem(position);
				if (info != null) {
					adapter.setChecked(info.getDataCode());
					// Choosing an option immediately reloads page 0 with the new code included.
					requestYuesaoList(null);
				}
				popupExpertise.dismiss();
			}
		});
		popupExpertise.showAsDropDown(view);
	}
	
	/** 点击年龄弹出pop */
	@OnClick(R.id.ageRangeLayout)
	public void onAgeRangeClick(View view) {
		// Same drop-down flow for the age group; the checked code is sent as ageRangeCode.
		String name = "年龄";
		if(!filterConditionMap.containsKey(keyFilterMap3.get(name)))
			return;
		List<ConditionValue> orderConfition = filterConditionMap.get(keyFilterMap3.get(name));
		if (rootAgeRange == null || popupAgeRange == null) {
			rootAgeRange = getLayoutInflater().inflate(R.layout.popup_list2, null);
			popupAgeRange = new PopupWindow(rootAgeRange, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			popupAgeRange.setBackgroundDrawable(new BitmapDrawable());
			popupAgeRange.setOutsideTouchable(true);
			popupAgeRange.setFocusable(true);
			popupAgeRange.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
				}
			});
		}
		ListView listView = (ListView) rootAgeRange.findViewById(R.id.listView);

		/** 配置adapter */
		PopupListAdapter<ConditionValue> conditionGridViewAdapter = getConditionAdapterMap().get(name);
		if (conditionGridViewAdapter == null) {
			conditionGridViewAdapter = new PopupListAdapter<ConditionValue>(getBaseContext(), orderConfition, name);
			conditionAdapterMap.put(name, conditionGridViewAdapter);
		} else
			conditionGridViewAdapter.update(orderConfition);

		listView.setAdapter(conditionGridViewAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PopupListAdapter<ConditionValue> adapter = (PopupListAdapter<ConditionValue>) parent.getAdapter();
				ConditionValue info = (ConditionValue) adapter.getItem(position);
				if (info != null) {
					adapter.setChecked(info.getDataCode());
					requestYuesaoList(null);
				}
				popupAgeRange.dismiss();
			}
		});
		popupAgeRange.showAsDropDown(view);
	}
	
	
	/** 点击籍贯弹出pop */
	@OnClick(R.id.censusRegisterLayout)
	public void onCensusRegisterClick(View view) {
		// Same drop-down flow for the place of origin; a choice also shows its display value in a
		// toast before reloading.
		String name = "籍贯";
		if(!filterConditionMap.containsKey(keyFilterMap3.get(name)))
			return;
		List<ConditionValue> orderConfition = filterConditionMap.get(keyFilterMap3.get(name));
		if (rootCensusRegister == null || popupCensusRegister == null) {
			rootCensusRegister = getLayoutInflater().inflate(R.layout.popup_list2, null);
			popupCensusRegister = new PopupWindow(rootCensusRegister, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			popupCensusRegister.setBackgroundDrawable(new BitmapDrawable());
			popupCensusRegister.setOutsideTouchable(true);
			popupCensusRegister.setFocusable(true);
			popupCensusRegister.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
				}
			});
		}
		ListView listView = (ListView) rootCensusRegister.findViewById(R.id.listView);

		/** 配置adapter */
		PopupListAdapter<ConditionValue> conditionGridViewAdapter = getConditionAdapterMap().get(name);
		if (conditionGridViewAdapter == null) {
			conditionGridViewAdapter = new PopupListAdapter<ConditionValue>(getBaseContext(), orderConfition, name);
			conditionAdapterMap.put(name, conditionGridViewAdapter);
		} else
			conditionGridViewAdapter.update(orderConfition);

		listView.setAdapter(conditionGridViewAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PopupListAdapter<ConditionValue> adapter = (PopupListAdapter<ConditionValue>) parent.getAdapter();
				ConditionValue info = (ConditionValue) adapter.getItem(position);
				if (info != null) {
					adapter.setChecked(info.getDataCode());
					showToast(info.getDataValue());
					requestYuesaoList(null);
				}
				popupCensusRegister.dismiss();
			}
		});
		popupCensusRegister.showAsDropDown(view);
	}
	
	/** 点击星级弹出pop */
	@OnClick(R.id.yuesaoLevelLayout)
	public void onYuesaoLevelClick(View view) {
		// Same drop-down flow for the level; its adapter uses the list_item_with_logo row layout,
		// and the checked code is sent as yuesaoLevelCode.
		String name = "星级";
		if(!filterConditionMap.containsKey(keyFilterMap3.get(name)))
			return;
		List<ConditionValue> orderConfition = filterConditionMap.get(keyFilterMap3.get(name));
		if (rootYuesaoLevel == null || popupYuesaoLevel == null) {
			rootYuesaoLevel = getLayoutInflater().inflate(R.layout.popup_list2, null);
			popupYuesaoLevel = new PopupWindow(rootYuesaoLevel, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			popupYuesaoLevel.setBackgroundDrawable(new BitmapDrawable());
			popupYuesaoLevel.setOutsideTouchable(true);
			popupYuesaoLevel.setFocusable(true);
			popupYuesaoLevel.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
				}
			});
		}
		ListView listView = (ListView) rootYuesaoLevel.findViewById(R.id.listView);

		/** 配置adapter */
		PopupListAdapter<ConditionValue> conditionGridViewAdapter = getConditionAdapterMap().get(name);
		if (conditionGridViewAdapter == null) {
			conditionGridViewAdapter = new PopupListAdapter<ConditionValue>(getBaseContext(), orderConfition, R.layout.list_item_with_logo,name);
			conditionAdapterMap.put(name, conditionGridViewAdapter);
		} else
			conditionGridViewAdapter.update(orderConfition);

		listView.setAdapter(conditionGridViewAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PopupListAdapter<ConditionValue> adapter = (PopupListAdapter<ConditionValue>) parent.getAdapter();
				ConditionValue info = (ConditionValue) adapter.getItem(position);
				if (info != null) {
					adapter.setChecked(info.getDataCode());
					requestYuesaoList(null);
				}
				popupYuesaoLevel.dismiss();
			}
		});
		popupYuesaoLevel.showAsDropDown(view);
	}
	
	
	
	/** 点击档期弹出pop */
	@OnClick(R.id.serviceDayLayout)
	public void onServiceDayClick(View view) {
		// Service-day popup: a grid of single-choice options plus a date field with confirm and
		// clear buttons.
		String name = "档期";
		if(!filterConditionMap.containsKey(keyFilterMap3.get(name)))
			return;
		final List<ConditionValue> serviceDayConfition = filterConditionMap.get(keyFilterMap3.get(name));
		if (rootServiceDay == null || popupServiceDay == null) {
			rootServiceDay = getLayoutInflater().inflate(R.layout.popup_serviceday, null);
			popupServiceDay = new PopupWindow(rootServiceDay, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			popupServiceDay.setBackgroundDrawable(new BitmapDrawable());
			popupServiceDay.setOutsideTouchable(true);
			popupServiceDay.setFocusable(true);
			popupServiceDay.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
				}
			});
		}
		final MyGridView gridview = (MyGridView) rootServiceDay.findViewById(R.id.servicedayGridview);

		// Stored in a field so showCalendarPickerView can write the chosen date into this popup's
		// field.
		tv_date = (TextView) rootServiceDay.findViewById(R.id.tv_date);
		View btnSure = rootServiceDay.findViewById(R.id.btnSure);
		View btnClear = rootServiceDay.findViewById(R.id.btnClear);
				
		// The grid and date field are attached to each button as id-keyed tags so one shared
		// listener can find them from the clicked view.
		btnSure.setTag(R.id.servicedayGridview, gridview);
		btnSure.setTag(R.id.tv_date, tv_date);
		
		btnClear.setTag(R.id.servicedayGridview, gridview);
		btnClear.setTag(R.id.tv_date, tv_date);
		
		OnClickListener onClickListener = new OnClickListener(){

			@Override
			public void onClick(View v) {
				TextView tv_date = (TextView) v.getTag(R.id.tv_date);
				MyGridView gridview = (MyGridView) v.getTag(R.id.servicedayGridview);
				switch (v.getId()) {
				// The date field itself has no such tags, but this branch only opens the calendar
				// and does not use them.
				case R.id.tv_date:
					showCalendarPickerView();
					break;
				case R.id.btnSure:
					// The date shown in the field becomes orderDate only on confirm, and the
					// reload then sends both the date and any checked grid code.
					orderDate = tv_date.getText().toString();
					popupServiceDay.dismiss();
					requestYuesaoList(null);
					break;
				case R.id.btnClear:
					// Clearing resets the date and unchecks the grid but sends no request, so the
					// list keeps its last results until the next reload.
					popupServiceDay.dismiss();
					tv_date.setText(null);
					orderDate = null;
					PopupListAdapter<ConditionValue> adapter = (PopupListAdapter<ConditionValue>) gridview.getAdapter();
					adapter.setChecked(null);
					break;
				default:
					break;
				}
			}
		};
		btnSure.setOnClickListener(onClickListener);
		btnClear.setOnClickListener(onClickListener);
		tv_date.setOnClickListener(onClickListener);
		
		
		/** 配置adapter */
		PopupListAdapter<ConditionValue> conditionGridViewAdapter = getConditionAdapterMap().get(name);
		if (conditionGridViewAdapter == null) {
			// The grid uses a radio-style item layout; its checked code is sent as serviceDayCode.
			conditionGridViewAdapter = new PopupListAdapter<ConditionValue>(getBaseContext(), serviceDayConfition, R.layout.grid_item_radio, name);
			conditionAdapterMap.put(name, conditionGridViewAdapter);
		} else
			conditionGridViewAdapter.update(serviceDayConfition);

		gridview.setAdapter(conditionGridViewAdapter);
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PopupListAdapter<ConditionValue> adapter = (PopupListAdapter<ConditionValue>) parent.getAdapter();
				ConditionValue info = (ConditionValue) adapter.getItem(position);
				if (info != null) {
					// Tapping only marks the choice; confirm sends it.
					adapter.setChecked(info.getDataCode());
					adapter.notifyDataSetChanged();
				}
			}
		});
		
		popupServiceDay.showAsDropDown(view);
	}
	
	/**
	 * A null pager requests page 0; otherwise it asks for the next page, e.g. after page 2 was
	 * stored it sends curPage 3. The page size is always PAGESIZE, and all filters come from
	 * getAllFiterMapString.
	 */
	private void requestYuesaoList(Pager pager) {
		RequestParams requestParams = new RequestParams();
		
		if (pager == null) {
			requestParams.addBodyParameter("curPage", "0");
			requestParams.addBodyParameter("pageSize", "" + PAGESIZE);
		} else {
			requestParams.addBodyParameter("curPage", "" + (pager.curPage + 1));
			requestParams.addBodyParameter("pageSize", "" + PAGESIZE);
		}
		requestParams.addBodyParameter("reqParams", getAllFiterMapString());
		send("/yuesaoClient/matron/v1/qryYuesaoList", requestParams, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				dialog = MyProgressDialog.createLoadingDialog(YuesaoListActivity.this, "请稍后...");
				dialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				// Ends the pull-to-refresh animation whichever direction started this request.
				listView.onRefreshComplete();
				if (responseInfo.statusCode == 200) {
					Gson gson = new Gson();
					BaseResult<Pager<YuesaoInfo>> result = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<Pager<YuesaoInfo>>>() {
					}.getType());
					if ("1".equals(result.isSuccess)) {
						// A null result list leaves both the adapter and the stored pager
						// unchanged.
						if(result.data.result!=null) {
							if (yuesaoListAdapter == null) {
								// The listener is for a button inside each row, whose tag holds
								// that row's YuesaoInfo.
								yuesaoListAdapter = new YuesaoListAdapter(getBaseContext(), result.data.result, new OnClickListener() {

									@Override
									public void onClick(View v) {
										
										YuesaoInfo yuesaoinfo = (YuesaoInfo) v.getTag();

										if (isLogin()) {// 判断登录不
											// Menu code "-3" goes to OrderActivity with the home
											// menu code as prodClassId; any other code goes to
											// YueZiOrderActivity with the menu code.
											if ("-3".equals(menuCode)) {
												Intent intent = new Intent(getBaseContext(), OrderActivity.class);
												intent.putExtra("prodClassId", getIntent().getStringExtra("homeMenuCode"));
												intent.putExtra("YUESAO_INFO", yuesaoinfo);
												startActivity(intent);
											} else {
												/** 月子会所 */
												Intent intent = new Intent(getBaseContext(), YueZiOrderActivity.class);
												intent.putExtra("YUESAO_INFO", yuesaoinfo);
												intent.putExtra("menuCode", menuCode);
												startActivity(intent);
											}
										} else {
											Intent intent = new Intent(YuesaoListActivity.this, LoginActivity.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											// Not logged in: the login screen opens for a result
											// with request code 50002 and clear-top set.
											startActivityForResult(intent, 50002);
										}
									}
								});
								listView.setAdapter(yuesaoListAdapter);
							} else {
								// A page 0 response replaces the rows and later pages are
								// appended, so a filter change or pull-down shows a fresh list.
								if(result.data.curPage == 0)
									yuesaoListAdapter.update(result.data.result);
								else
									yuesaoListAdapter.append(result.data.result);
							}
							// The whole Pager from the response is kept so the next pull-up can
							// compute the following page.
							YuesaoListActivity.this.pager = result.data;
						}
					} else
						showToast("" + result.message);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				listView.onRefreshComplete();
				fail(error, msg);
			}
		});
	}
	
	
	/** 拼接所有筛选条件参数 */
	private String getAllFiterMapString() {
		// Builds a flat key/value map and returns it as JSON. Display names are turned into server
		// keys through the keyFilterMaps; for example, if the "年龄" adapter has code A2 checked,
		// the map gets ageRangeCode set to A2. Groups whose adapter is missing or has nothing
		// checked are left out.
		Map<String, PopupListAdapter<ConditionValue>> conditionAdapterMap = getConditionAdapterMap();
		Map<String, String> map = new HashMap<String, String>();
		if(!TextUtils.isEmpty(yuesaoType)){
			map.put("yuesaoTypeCode", yuesaoType);
		}
		
		if (areaPopupListAdapter != null &&! TextUtils.isEmpty(areaPopupListAdapter.getChecked()))
			map.put("serviceAreaCode", areaPopupListAdapter.getChecked());
		//明细产品编号
		map.put("prodClassId", menuCode); 
		//菜单编码
		if(getIntent().getStringExtra("homeMenuCode") != null){
			map.put("prodClassId", getIntent().getStringExtra("homeMenuCode"));
		}
		//选取的档位参数
		if(getIntent().getStringExtra("menuItemParamName") != null && getIntent().getStringExtra("menuItemParamCode") != null){
			// Each of these intent pairs adds its own name as a key with its code as value, and
			// only when both name and code are present.
			map.put(getIntent().getStringExtra("menuItemParamName"), getIntent().getStringExtra("menuItemParamCode"));
		}
		
		//居家在楼参数
		if(getIntent().getStringExtra("stayHomeParamName") != null && getIntent().getStringExtra("stayHomeParamCode") != null){
			map.put(getIntent().getStringExtra("stayHomeParamName"), getIntent().getStringExtra("stayHomeParamCode"));
		}
		
		//选取的价格参数
		if(getIntent().getStringExtra("servicePriceParamName") != null && getIntent().getStringExtra("servicePriceParamCode") != null){
			map.put(getIntent().getStringExtra("servicePriceParamName"), getIntent().getStringExtra("servicePriceParamCode"));
		}
		
		
		for (Entry<String, String> entry : keyFilterMap1.entrySet()) {
			PopupListAdapter<ConditionValue> adapter = conditionAdapterMap.get(entry.getKey());
			if(adapter != null && !TextUtils.isEmpty(adapter.getChecked())) map.put(entry.getValue(), adapter.getChecked());
		}
		for (Entry<String, String> entry : keyFilterMap2.entrySet()) {
			PopupListAdapter<ConditionValue> adapter = conditionAdapterMap.get(entry.getKey());
			if(adapter != null && !TextUtils.isEmpty(adapter.getChecked())) map.put(entry.getValue(), adapter.getChecked());
		}
		for (Entry<String, String> entry : keyFilterMap3.entrySet()) {
			PopupListAdapter<ConditionValue> adapter = conditionAdapterMap.get(entry.getKey());
			if(adapter != null && !TextUtils.isEmpty(adapter.getChecked())) map.put(entry.getValue(), adapter.getChecked());
		}
		// Set only from the service-day confirm button and cleared by its clear button.
		if(!TextUtils.isEmpty(orderDate)) {
			map.put("orderDate", orderDate);
		}
		return gson.toJson(map);
	}

	/**
	 * Clearing the pager makes the request start at page 0, which replaces the rows.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		pager = null;
		requestYuesaoList(pager);
	}

	/**
	 * Uses the pager from the last successful load; if none has succeeded yet it is null and page
	 * 0 is requested.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		requestYuesaoList(pager);
	}
	
	
	/** 服务档期的日期选择对话框 */
	private AlertDialog dateDialog;
	
	/** 显示月历 */
	void showCalendarPickerView() {
		// The selectable range runs from now to one year ahead.
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);
		Calendar currentYear = Calendar.getInstance();
		currentYear.add(Calendar.YEAR, 0);
		Calendar ca = Calendar.getInstance();
		ca.set(1800, 4, 14);
		ca.getTime();
		dateDialog = new AlertDialog.Builder(this).create();
		// The custom layout is set on the window after show(), so it replaces the dialog's own
		// content.
		dateDialog.show();
		Window window = dateDialog.getWindow();
		window.setContentView(R.layout.date_layout);
		
		final CalendarPickerView calendar = (CalendarPickerView) window.findViewById(R.id.calendar_view);

		// Single selection: one tap picks a date.
		calendar.init(currentYear.getTime(), nextYear.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE);

		calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
			@Override
			public void onDateSelected(Date date) {
				// The picked date is formatted and written into the service-day date field, then
				// the dialog closes; orderDate changes only when that popup's confirm button is
				// pressed.
				String time = DateConvertor.getDateString(date);
				if(tv_date != null) tv_date.setText(time);
				dateDialog.dismiss();
			}

			@Override
			public void onDateUnselected(Date date) {
			}
		});

		/** 取消按钮 */
		View cancel = window.findViewById(R.id.goback);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dateDialog.dismiss();
			}
		});
		
		TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		tv_title.setText("请选择日期");

	}
}
