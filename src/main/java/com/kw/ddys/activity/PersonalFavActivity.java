/*
 * Shows the customer's saved favourites in a pull-to-refresh list, with a two-tab grid above it. A
 * tab click or a pull calls initList: the tab named "月嫂" requests a page of YuesaoInfo favourites
 * from the server, and any other tab empties the list. Each page response creates the
 * YuesaoListAdapter once, then replaces or appends its rows, and stores the returned Pager so the
 * next pull-up asks for the following page. Tapping a row fetches that item's details and opens
 * YuesaoDetailActivity. The row buttons start an order, or delete the favourite and drop its row.
 */
package com.kw.ddys.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kw.ddys.R;
import com.kw.ddys.adapter.PopupListAdapter;
import com.kw.ddys.adapter.YuesaoListAdapter;
import com.kw.ddys.model.BaseResult;
import com.kw.ddys.model.FavTabInfo;
import com.kw.ddys.model.Pager;
import com.kw.ddys.model.YuesaoDetailInfo;
import com.kw.ddys.model.YuesaoInfo;
import com.kw.ddys.util.MyProgressDialog;
import com.kw.ddys.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Arrays;
import java.util.List;

public class PersonalFavActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2 {

	@ViewInject(R.id.listView)
	PullToRefreshListView listView;
	@ViewInject(R.id.gridView)
	MyGridView gridView;
	/**
	 * Last page the server returned. Null means the next request asks for page 0; otherwise it
	 * asks for pager.curPage + 1.
	 */
	private Pager pager;
	private static final int PAGESIZE = 20;

	private YuesaoListAdapter yuesaoListAdapter;
	private PopupListAdapter<FavTabInfo> popupListAdapter;

	private YuesaoInfo yuesao;

	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_fav);
		ViewUtils.inject(this);

		initTitle("我的收藏");
		initBackClick(R.id.NO_RES, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PersonalFavActivity.this.finish();
			}
		});
		initMenuClick(R.id.NO_ICON, null, null, R.drawable.actionbar_main,
				"主页", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 跳转到主页面
						Intent intent = new Intent(getBaseContext(),
								MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 若目标Activity已在任务中，则移除其上方的Activity
						startActivity(intent);
					}
				});
		// The order of this list matters: index 0 becomes the checked tab at startup.
		List<FavTabInfo> mList = Arrays.asList(new FavTabInfo[] {
				new FavTabInfo(R.drawable.actionbar_bottle_2,
						getString(R.string.radio_yuesao)),
				new FavTabInfo(R.drawable.actionbar_wz,
						getString(R.string.radio_acticle)), });

		// The loading dialog stays up until the first list request starts, fails or is skipped;
		// each of those paths dismisses it.
		dialog = MyProgressDialog.createLoadingDialog(this, "请稍后...");
		dialog.show();

		// BOTH enables pull-down and pull-up, so both OnRefreshListener2 callbacks below can fire.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) parent
						.getAdapter();
				YuesaoListAdapter listAdapter = (YuesaoListAdapter) headerViewListAdapter
						.getWrappedAdapter();
				if (listAdapter != null) {
					// The list's header rows shift positions. With one header, a tap at position 1
					// maps to adapter item 0.
					YuesaoInfo yuesaoInfo = (YuesaoInfo) listAdapter
							.getItem(position
									- headerViewListAdapter.getHeadersCount());
					if (yuesaoInfo != null) {
						requestYuesaoDetailInfo(yuesaoInfo.getYuesaoId() + "");
					}
				}
			}
		});

		popupListAdapter = new PopupListAdapter<FavTabInfo>(getBaseContext(),
				mList, R.layout.grid_item_tab, null);
		gridView.setAdapter(popupListAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				@SuppressWarnings("unchecked")
				PopupListAdapter<FavTabInfo> popupListAdapter = (PopupListAdapter<FavTabInfo>) parent
						.getAdapter();
				FavTabInfo item = (FavTabInfo) popupListAdapter.getItem(position);
				// Tapping the tab that is already checked does nothing. Switching tabs clears
				// pager, so the new tab starts from page 0.
				if (item != null && !item.getName().equals(popupListAdapter.getChecked())) {
					popupListAdapter.setChecked(item.getName());
					pager = null;
					initList(item.getName());
				}
			}
		});
		// The first tab is marked checked before the initial request, so later pulls reload this
		// tab through initList.
		popupListAdapter.setChecked(mList.get(0).getName());
		
		// pager is still null here, so this asks for page 0.
		requestYuesaoList(pager);
	}

	private void initList(String name) {
		// Only this tab name loads data. Any other name clears the pager and adapter and stops the
		// refresh animation, leaving the list empty.
		if ("月嫂".equals(name)) {
			requestYuesaoList(pager);
		} else {
			pager = null;
			yuesaoListAdapter = null;
			listView.setAdapter(null);
			listView.onRefreshComplete();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down resets paging to page 0. Pull-up keeps pager, so it fetches the page after the
		// last one received.
		pager = null;

		if (popupListAdapter != null) {
			initList(popupListAdapter.getChecked());
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (popupListAdapter != null) {
			initList(popupListAdapter.getChecked());
		}
	}

	// 获取月嫂列表
	private void requestYuesaoList(Pager pager) {
		RequestParams params = new RequestParams();
		String customerId=sharedFileUtils.getString("CustomerId");
		// Without a stored customer id no request is sent. The dialog and the refresh spinner are
		// still cleared so the screen is not left waiting.
		if(TextUtils.isEmpty(customerId)){
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			listView.onRefreshComplete();
			showToast("缺少用户信息");
		}else {
			params.addBodyParameter("customerId", customerId);
			// Example: null pager gives curPage=0, pageSize=20; a pager with curPage 2 gives
			// curPage=3.
			if (pager == null) {
				params.addBodyParameter("curPage", "0");
				params.addBodyParameter("pageSize", "" + PAGESIZE);
			} else {
				params.addBodyParameter("curPage", "" + (pager.curPage + 1));
				params.addBodyParameter("pageSize", "" + PAGESIZE);
			}
			send("/yuesaoClient/cust/collection/v1/qryYuesaoCollectList", params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					// The dialog is dismissed as soon as the request starts, and again in
					// onSuccess and onFailure, since it may still be up from onCreate.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
	
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					listView.onRefreshComplete();
					if (responseInfo.statusCode == 200) {
						Gson gson = new Gson();
						BaseResult<Pager<YuesaoInfo>> baseResult = gson.fromJson(
								responseInfo.result,
								new TypeToken<BaseResult<Pager<YuesaoInfo>>>() {
								}.getType());
						// isSuccess is compared as the string "1". Any other value shows the
						// server message and leaves the list untouched.
						if ("1".equals(baseResult.isSuccess)) {
							// A null result leaves both the list and the stored pager unchanged.
							if (baseResult.data.result != null) {
								if (yuesaoListAdapter == null) {
									yuesaoListAdapter = new YuesaoListAdapter(
											getBaseContext(), baseResult.data.result,
											R.layout.yuesaolist_item_fav,
											new View.OnClickListener() {
	
												@Override
												public void onClick(View v) {
													YuesaoInfo mObj = (YuesaoInfo) v
															.getTag();
													switch (v.getId()) {
													case R.id.btnOrder:
														// prodClassId "-3" opens OrderActivity with that id.
														// Any other value opens YueZiOrderActivity, passing
														// the same id as "menuCode".
														if("-3".equals(sharedFileUtils.getString("prodClassId"))){
															Intent intent = new Intent(
																	getBaseContext(),
																	OrderActivity.class);
															intent.putExtra("prodClassId", sharedFileUtils.getString("prodClassId"));
															intent.putExtra("YUESAO_INFO", mObj);
															startActivity(intent);
														}else{
															Intent intent = new Intent(
																	getBaseContext(),
																	YueZiOrderActivity.class);
															intent.putExtra("YUESAO_INFO", mObj);
															intent.putExtra("menuCode", sharedFileUtils.getString("prodClassId"));
															startActivity(intent);
														}
														break;
													case R.id.btnDeleteFav:
														// The delete request reads this field when it is
														// sent and keeps that item for its response.
														yuesao = mObj;
														requestDeleteYuesaoCollection();
														break;
													}
												}
											});
									listView.setAdapter(yuesaoListAdapter);
								} else {
									// A returned curPage of 0 replaces all rows, as after a
									// pull-down or tab switch; any later page is appended.
									if (baseResult.data.curPage == 0) {
										yuesaoListAdapter
												.update(baseResult.data.result);
									} else {
										yuesaoListAdapter
												.append(baseResult.data.result);
									}
								}
								// The pager is updated only after rows were applied, so the next
								// pull-up continues from this page.
								PersonalFavActivity.this.pager = baseResult.data;
							}
						} else {
							showToast(baseResult.message + "");
						}
					}
				}
	
				@Override
				public void onFailure(HttpException error, String msg) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					listView.onRefreshComplete();
					fail(error, msg);
				}
			});
		}
	}

	// 获取月嫂详情
	private void requestYuesaoDetailInfo(String yuesaoId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("yuesaoId", yuesaoId);
		send("/yuesaoClient/matron/v1/qryYuesaoDetailInfo", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.statusCode == 200) {
							BaseResult<YuesaoDetailInfo> baseResult = gson
									.fromJson(
											responseInfo.result,
											new TypeToken<BaseResult<YuesaoDetailInfo>>() {
											}.getType());
							if ("1".equals(baseResult.isSuccess)) {
								if (baseResult.data == null) {
									showToast("获取月嫂信息失败");
								} else {
									Intent intent = new Intent(
											getBaseContext(),
											YuesaoDetailActivity.class);
									intent.putExtra("YUESAO_DETAIL_INFO",
											baseResult.data);
									startActivity(intent);
								}
							} else {
								showToast(baseResult.message + "");
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						fail(error, msg);
					}
				});
	}

	// 删除收藏
	private void requestDeleteYuesaoCollection() {
		// Nothing is sent when no item has been chosen for deletion.
		if (yuesao != null) {
			final YuesaoInfo deleted = yuesao;
			RequestParams params = new RequestParams();
			params.addBodyParameter("collectYuesaoId", yuesao.getCollectYuesaoId() + "");
			send("/yuesaoClient/cust/collection/v1/deleteYuesaoCollection", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (responseInfo.statusCode == 200) {
								BaseResult<Boolean> baseResult = gson
										.fromJson(responseInfo.result,
												new TypeToken<BaseResult<Boolean>>() {
												}.getType());
								showToast(baseResult.message + "");
								// The server message is toasted whatever the outcome, but the row
								// is removed only when isSuccess is "1".
								if ("1".equals(baseResult.isSuccess)) {
									if (yuesaoListAdapter != null) {
										yuesaoListAdapter.remove(deleted);
									}
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							fail(error, msg);
						}
					});
		}
	}
}
