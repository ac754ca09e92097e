/*
 * Lists the customer's orders in a pull-to-refresh list, five per page. Every onResume schedules a
 * reload of page 0 half a second later, and onPause cancels it. The first response creates the
 * OrderListAdapter; later responses replace its rows for page 0 or append them for later pages,
 * and the returned Pager drives the next pull-up. Tapping a row opens an order-detail fragment for
 * that order's id, and each row button runs its OrderButton action.
 */
package com.kw.ddys.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravio.base.ui.pub.SingleFragmentActivity;
import com.kw.ddys.R;
import com.kw.ddys.ui.order.OrderDetailFragment;
import com.kw.ddys.adapter.OrderListAdapter;
import com.kw.ddys.model.BaseResult;
import com.kw.ddys.model.OrderButton;
import com.kw.ddys.model.OrderStatusInfo;
import com.kw.ddys.model.Pager;
import com.kw.ddys.util.MyProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import kotlin.Pair;

public class PersonalOrdersActivity extends BaseActivity implements
	PullToRefreshBase.OnRefreshListener2 {

	/**
	 * Last page received. Null makes requestOrderList ask for page 0.
	 */
	private Pager pager;

	@ViewInject(R.id.listView)
	PullToRefreshListView listView;

	private static final int PAGESIZE = 5;
	private OrderListAdapter orderListAdapter;

	private Dialog dialog;

	/**
	 * Posts the delayed reload from onResume; onPause removes its pending callbacks.
	 */
	private final Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_orders);
		ViewUtils.inject(this);

		initTitle("订单列表");
		initBackClick(R.id.NO_RES, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PersonalOrdersActivity.this.finish();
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

		dialog = MyProgressDialog.createLoadingDialog(this, "请稍后...");
		// The dialog stays up until the first request starts or is skipped, which happens in onResume.
		dialog.show();
		
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) parent
						.getAdapter();
				OrderListAdapter listAdapter = (OrderListAdapter) headerViewListAdapter
						.getWrappedAdapter();
				if (listAdapter != null) {
					// The clicked position is reduced by the header count to index into the
					// wrapped adapter.
					OrderStatusInfo orderStatusInfo = (OrderStatusInfo) listAdapter
							.getItem(position
									- headerViewListAdapter.getHeadersCount());
					if (orderStatusInfo != null) {
						// The detail screen is a SingleFragmentActivity hosting
						// OrderDetailFragment, which receives the order id under the key "id".
						Intent intent = SingleFragmentActivity.Companion.newInstance(PersonalOrdersActivity.this,
								new SingleFragmentActivity.Option("订单详情", OrderDetailFragment.class, new Pair<String, Object>("id", orderStatusInfo.getOrderId())));
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to this screen resets paging and reloads page 0 after 500 ms, showing the
		// refresh spinner meanwhile.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				listView.setRefreshing();
				pager=null;
				requestOrderList(pager);
			}
		},500);
	}

	@Override
	protected void onPause() {
		// Clearing pending callbacks keeps a scheduled reload from running while the activity is
		// paused.
		handler.removeCallbacksAndMessages(null);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before destruction in case no request ever ran to close it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		pager = null;
		requestOrderList(pager);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Pull-up keeps the current pager, so it requests the page after the last one received.
		requestOrderList(pager);
	}

	// 订单列表
	private void requestOrderList(Pager pager) {
		RequestParams params = new RequestParams();
		String customerId=sharedFileUtils.getString("CustomerId");
		// With no stored customer id the request is skipped, and the dialog and spinner are closed
		// so the screen is not left waiting.
		if(TextUtils.isEmpty(customerId)){
			showToast("缺少用户信息，提交失败");
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			listView.onRefreshComplete();
		}else {
			params.addBodyParameter("customerId", customerId);
			// Example: null pager gives curPage=0, pageSize=5; a pager with curPage 1 gives
			// curPage=2.
			if (pager == null) {
				params.addBodyParameter("curPage", "0");
				params.addBodyParameter("pageSize", "" + PAGESIZE);
			} else {
				params.addBodyParameter("curPage", "" + (pager.curPage + 1));
				params.addBodyParameter("pageSize", "" + PAGESIZE);
			}
			send("/yuesaoClient/order/v1/qryOrderList", params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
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
							BaseResult<Pager<OrderStatusInfo>> baseResult = gson.fromJson(
									responseInfo.result,
									new TypeToken<BaseResult<Pager<OrderStatusInfo>>>() {
									}.getType());
							if ("1".equals(baseResult.isSuccess)) {
								if (baseResult.data.result != null) {
									if (orderListAdapter == null) {
										orderListAdapter = new OrderListAdapter(
												getBaseContext(), baseResult.data.result,
												new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														// Each button carries its OrderButton and its order
														// as view tags. A button without an OrderButton tag
														// does nothing.
														OrderButton mOrderButton = (OrderButton) v
																.getTag(R.id.ORDER_BUTTON);
														OrderStatusInfo orderStatusInfo = (OrderStatusInfo) v
																.getTag(R.id.ORDER_STATUS_INFO);
														if (mOrderButton != null) {
															mOrderButton.click(
																	PersonalOrdersActivity.this,
																	orderStatusInfo);
														}
													}
												});
										listView.setAdapter(orderListAdapter);
									} else {
										// A returned curPage of 0 replaces the rows; any later
										// page is appended to them.
										if (baseResult.data.curPage == 0) {
											orderListAdapter
													.update(baseResult.data.result);
										} else {
											orderListAdapter
													.append(baseResult.data.result);
										}
									}
									// Stored only when rows came back, so a null result leaves
									// paging where it was.
									PersonalOrdersActivity.this.pager = baseResult.data;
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
}
