/*
 * Books the worker whose YuesaoInfo arrives in the launching intent: it loads her month schedule
 * and her baby-count and service-day options, prices the order once one of each is chosen, and
 * submits it. onCreate reads the intent extras and saved settings, then starts the schedule and
 * options requests. The grids' click listeners call requestCalculatePrice, whose reply fills the
 * price text and the PayInfo of the current orderInfo. onBtnOrderSubmitClick then checks the
 * price, date, staging rule and address city before posting the order as JSON and, on success,
 * moving to PayActivity with the returned order id; cityId is shared by the address chooser,
 * isContains and the submit checks.
 */
package com.kw.ddys.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.kw.ddys.R;
import com.kw.ddys.adapter.DayOccupyGridViewAdapter;
import com.kw.ddys.adapter.PopupListAdapter;
import com.kw.ddys.fragment.CustomerInfo;
import com.kw.ddys.model.AddressInfo;
import com.kw.ddys.model.AreaInfo;
import com.kw.ddys.model.BabyNumBean;
import com.kw.ddys.model.BaseResult;
import com.kw.ddys.model.DayOccupyResult;
import com.kw.ddys.model.OrderInfo;
import com.kw.ddys.model.OrderSubmitInfo;
import com.kw.ddys.model.PayInfo;
import com.kw.ddys.model.ServiceDay;
import com.kw.ddys.model.YuesaoInfo;
import com.kw.ddys.model.YuesaoServiceInfo;
import com.kw.ddys.util.MyProgressDialog;
import com.kw.ddys.util.ToastUtil;
import com.kw.ddys.view.MyGridView;
import com.kw.ddys.view.togglebutton.ToggleButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.util.ObjectUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class OrderActivity extends BaseActivity {
	@ViewInject(R.id.tvPrepay)
	private TextView tvPrepay;
	@ViewInject(R.id.tvTotalAmount)
	private TextView tvTotalAmount;
	@ViewInject(R.id.tvCurMonth)
	private TextView tvCurMonth;
	@ViewInject(R.id.tv_date)
	private TextView tv_date;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.staging_switch)
	private ToggleButton stagingSwitch;
	@ViewInject(R.id.tvServiceBrief)
	TextView tvServiceBrief;

	@ViewInject(R.id.babyNumGridview)
	MyGridView babyNumGridview;
	@ViewInject(R.id.servicedayGridview)
	MyGridView servicedayGridview;
	/**
	 * 保存跳转至此界面前选择的月嫂信息
	 */
	private YuesaoInfo yuesaoInfo;

	@ViewInject(R.id.yuesaoServiceDayGridView)
	MyGridView yuesaoServiceDayGridView;
	/**
	 * 判断是否是从快速找月嫂界面切换到个人订单界面的标志位
	 */
	private boolean isFromQuickSearch;

	/**
	 * Holds the year and month whose schedule is shown; the previous/next buttons shift it and
	 * requestYuesaoCalendar reads it for each request.
	 */
	private Calendar calendar;

	private DayOccupyGridViewAdapter dayOccupyGridViewAdapter;

	private AlertDialog dateDialog;

	private PopupListAdapter<ServiceDay> servicedayAdapter;
	private PopupListAdapter<BabyNumBean> babyNumBeanAdapter;

	/**
	 * Replaced by each pricing request and later filled with due date and pay type on submit;
	 * stays null until both grids have a selection.
	 */
	private OrderInfo orderInfo;
	@ViewInject(R.id.emptyLayout)
	private View emptyLayout;
	/**
	 * 产品分类Id
	 */
	private String prodClassId;

	/**
	 * Mirrors the staging toggle; read on submit to choose the pay type code and apply the
	 * seven-day rule.
	 */
	private boolean isStaging;
	/**
	 * 服务地址所在城市Id
	 */
	private String cityId;

	AreaInfo areaInfo;

	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		ViewUtils.inject(this);
		initTitle("预约月嫂");

		initBackClick(R.id.NO_RES, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initMenuClick(R.id.NO_ICON, null, null, R.drawable.actionbar_main, "主页", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		Bundle bundle = getIntent().getExtras();

		// Extras are optional, so each read is guarded; with no bundle prodClassId stays null,
		// isFromQuickSearch stays false and yuesaoInfo stays null.
		prodClassId = bundle != null ? bundle.getString("prodClassId") : null;
		areaInfo= (AreaInfo) ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.AREA_INFO"));
		if (bundle != null && bundle.containsKey("YUESAO_INFO")) {
			this.yuesaoInfo = (YuesaoInfo) bundle
					.getSerializable("YUESAO_INFO");
		}
		if (bundle != null) {
			isFromQuickSearch = bundle.getBoolean("KEY_FROM_QUICK_SEARCH", false);
		}
		// Coming from quick search, the date and address saved there are restored so the user need
		// not pick them again; any exception thrown while restoring the address is printed and
		// leaves the tag and cityId as they were.
		if (isFromQuickSearch) {
			String ordertime = sharedFileUtils.getString("com.kw.ddys.FIND_SETTING_LOCAL_ORDERTIME");
			if (!TextUtils.isEmpty(ordertime)) {
				tv_date.setText(ordertime);
			}
			try {
				AddressInfo address = (AddressInfo) ObjectUtil.getObject(sharedFileUtils
						.getString("com.kw.ddys.FIND_SETTING_LOCAL_ADDRESS"));
				tv_address.setText(sharedFileUtils.getString("yuesaoServiceAddr"));
				tv_address.setTag(address);
				cityId = address.getCityId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		calendar = Calendar.getInstance();
		// The empty layout is shown in place of the schedule grid until a schedule response fills
		// its adapter.
		yuesaoServiceDayGridView.setEmptyView(emptyLayout);
		// Both requests return at once when yuesaoInfo is null, so without that extra neither grid
		// nor the schedule is loaded and pricing can never start.
		requestYuesaoService(yuesaoInfo);
		requestYuesaoCalendar(yuesaoInfo);

		stagingSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				isStaging = on;
				// The prepay line is only shown while staging is on, since only then does the
				// prepaid share apply.
				if (on == true) {
					tvPrepay.setVisibility(View.VISIBLE);
				} else {
					tvPrepay.setVisibility(View.GONE);
				}
			}
		});
	}

	@OnClick(R.id.imgPreDayClick)
	public void onImgPreDayClick(View view) {
		// Moves the shared calendar one month back and reloads; the month text is set from the
		// response, not from the calendar.
		calendar.add(Calendar.MONTH, -1);
		requestYuesaoCalendar(yuesaoInfo);
	}

	@OnClick(R.id.imgNextDayClick)
	public void onImgNextDayClick(View view) {
		calendar.add(Calendar.MONTH, 1);
		requestYuesaoCalendar(yuesaoInfo);
	}

	@OnClick(R.id.adressLayout)
	public void onAdressClick(View v) {
		// Choosing an address needs a login because it opens the user's own address list; the
		// result comes back to onActivityResult under request code 50007.
		if (isLogin()) {
			Intent intent = new Intent(getBaseContext(), PersonalAddressActivity.class);
			intent.putExtra("COME_FROM_ORDER", true);
			startActivityForResult(intent, 50007);
		} else {
			Toast.makeText(this, "请先登录后再选择", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 选择服务地址后检查所在城市是否已开通服务
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 50007) {
			AddressInfo address = (AddressInfo) data.getSerializableExtra("ADDRESS");
			// The old city is kept so that a rejected address restores it, leaving the earlier
			// valid address and its city in place.
			String previousCityId = cityId;
			cityId = address.getCityId();
			if (!isContains()) {
				cityId = previousCityId;
				showToast("服务地址不在已开通服务城市范围");
				return;
			}
			tv_address.setText(address.getAddress());
			tv_address.setTag(address);
		}
	}

	/**
	 * 获取月嫂排期
	 */
	private void requestYuesaoCalendar(YuesaoInfo yuesaoInfo) {
		if (yuesaoInfo != null) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("yuesaoId", yuesaoInfo.getYuesaoId() + "");
			params.addBodyParameter("year", calendar.get(Calendar.YEAR) + "");
			// Calendar.MONTH counts from zero, so one is added; for example MONTH 0 is sent as
			// month 1.
			params.addBodyParameter("month", (calendar.get(Calendar.MONTH) + 1) + "");
			params.addBodyParameter("prodClassId", prodClassId);
			send("/yuesaoClient/matron/v1/qryYuesaoCalendar", params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (responseInfo.statusCode == 200) {
						BaseResult<DayOccupyResult> result = gson.fromJson(responseInfo.result,
								new TypeToken<BaseResult<DayOccupyResult>>() {
								}.getType());
						if ("1".equals(result.isSuccess)) {
							if (result.data != null) {
								// The day list is sorted in its natural order before being handed
								// to the grid adapter.
								Collections.sort(result.data.getDateList());

								tvCurMonth.setText(result.data.getYear() + "-" + result.data.getMonth());

								// The adapter is built on the first successful reply and only
								// updated by later month changes, so the grid keeps one adapter.
								if (dayOccupyGridViewAdapter == null) {
									dayOccupyGridViewAdapter = new DayOccupyGridViewAdapter(getBaseContext(),
											result.data.getDateList(), null);
									yuesaoServiceDayGridView.setAdapter(dayOccupyGridViewAdapter);
								} else {
									dayOccupyGridViewAdapter.update(result.data.getDateList());
								}
							}
						} else {
							showToast(result.message + "");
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

	/**
	 * 获取支持的宝宝胎数和服务的天数
	 */
	private void requestYuesaoService(YuesaoInfo yuesaoInfo) {
		if (yuesaoInfo != null) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("yuesaoId", yuesaoInfo.getYuesaoId() + "");
			send("/yuesaoClient/matron/v1/qryYuesaoServiceInfo", params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (responseInfo.statusCode == 200) {
						BaseResult<YuesaoServiceInfo> result = gson.fromJson(responseInfo.result,
								new TypeToken<BaseResult<YuesaoServiceInfo>>() {
								}.getType());
						if ("1".equals(result.isSuccess)) {
							if (result.data != null) {
								if (!TextUtils.isEmpty(result.data.getServiceBrief()) && tvServiceBrief != null) {
									tvServiceBrief.setText(Html.fromHtml(result.data.getServiceBrief()));
								}

								if (babyNumGridview != null) {
									// Each adapter and its click listener are set up once; later
									// replies only swap in new lists.
									if (babyNumBeanAdapter == null) {
										babyNumBeanAdapter = new PopupListAdapter<BabyNumBean>(getBaseContext(),
												result.data.getBabyNumList(), R.layout.grid_item_radio, "宝宝胎数");
										babyNumGridview.setAdapter(babyNumBeanAdapter);
										babyNumGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent, View view, int position,
													long id) {
												PopupListAdapter<BabyNumBean> adapter = (PopupListAdapter<BabyNumBean>) parent.getAdapter();
												BabyNumBean info = (BabyNumBean) adapter.getItem(position);
												if (info != null) {
													// Marks the tapped option's code as the single
													// checked one and redraws the grid, then asks for a
													// new price, which is only sent when the other grid
													// also has a selection.
													adapter.setChecked(info.getBabyNumCode());
													adapter.notifyDataSetChanged();
													requestCalculatePrice();
												}
											}
										});
									} else {
										babyNumBeanAdapter.update(result.data.getBabyNumList());
									}
								}
								if (servicedayGridview != null) {
									if (servicedayAdapter == null) {
										servicedayAdapter = new PopupListAdapter<ServiceDay>(getBaseContext(),
												result.data.getServiceDayList(), R.layout.grid_item_radio, "服务天数");
										servicedayGridview.setAdapter(servicedayAdapter);
										servicedayGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent, View view, int position,
													long id) {
												PopupListAdapter<ServiceDay> adapter = (PopupListAdapter<ServiceDay>) parent.getAdapter();
												ServiceDay info = (ServiceDay) adapter.getItem(position);
												if (info != null) {
													adapter.setChecked(info.getServiceDayCode());
													adapter.notifyDataSetChanged();
													requestCalculatePrice();
												}
											}
										});
									} else {
										servicedayAdapter.update(result.data.getServiceDayList());
									}
								}
							}
						} else {
							showToast(result.message + "");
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

	/**
	 * 计算费用
	 */
	private void requestCalculatePrice() {
		if (yuesaoInfo == null) {
			showToast("缺少月嫂信息，计算失败");
		} else {
			// Pricing needs both a checked baby-count code and a checked service-day code; if
			// either is missing the method does nothing.
			if (babyNumBeanAdapter != null && !TextUtils.isEmpty(babyNumBeanAdapter.getChecked())) {
				if (servicedayAdapter != null && !TextUtils.isEmpty(servicedayAdapter.getChecked())) {
					RequestParams params = new RequestParams();
					params.addBodyParameter("yuesaoId", yuesaoInfo.getYuesaoId() + "");
					try {
						// The service area code is only sent when a stored area is found; if
						// reading it throws, the request is dropped entirely.
						AreaInfo areaInfo=(AreaInfo) ObjectUtil.getObject(sharedFileUtils
								.getString("com.kw.ddys.AREA_INFO"));
						if (areaInfo!=null) {
							params.addBodyParameter("serviceAreaCode", areaInfo.getServiceAreaCode());
						}
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					params.addBodyParameter("babyNumCode", babyNumBeanAdapter.getChecked());
					params.addBodyParameter("serviceDayCode", servicedayAdapter.getChecked());
					params.addBodyParameter("yuesaoLevelCode", yuesaoInfo.getYuesaoLevelCode());
					params.addBodyParameter("yuesaoTypeCode", yuesaoInfo.getYuesaoTypeCode());

					// A new orderInfo is created for each request, so a failed pricing leaves no
					// earlier price beside the new codes.
					orderInfo = new OrderInfo();
					orderInfo.setBabyNumCode(babyNumBeanAdapter.getChecked());
					orderInfo.setServiceDayCode(servicedayAdapter.getChecked());
					// The callback writes the price into this captured object, so a slow reply
					// updates the order it priced rather than whatever orderInfo holds by then.
					final OrderInfo pricedOrder = orderInfo;

					send("/yuesaoClient/matron/v1/calculatePrice", params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (responseInfo.statusCode == 200) {
								BaseResult<PayInfo> result = gson.fromJson(responseInfo.result,
										new TypeToken<BaseResult<PayInfo>>() {
										}.getType());
								if ("1".equals(result.isSuccess)) {
									if (result.data != null) {
										pricedOrder.setPayInfo(result.data);

										// Each text is reset to its label before the coloured
										// parts are appended, so repeated pricing does not pile up
										// text; for example rate 30% and prepay 900 give the label
										// then "(30%):900元".
										tvTotalAmount.setText(R.string.tip_total_amount);
										SpannableString str = new SpannableString(result.data.getTotalAmount() + "元");
										str.setSpan(
												new ForegroundColorSpan(ContextCompat.getColor(getBaseContext(),
														R.color.price_color)), 0, str.length(),
												Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										tvTotalAmount.append(str);

										tvPrepay.setText(R.string.tip_pre_pay);
										SpannableString str1 = new SpannableString("(" + result.data.getPayRate() + ")");
										str1.setSpan(
												new ForegroundColorSpan(ContextCompat.getColor(getBaseContext(),
														R.color.price_rate_color)), 0, str1.length(),
												Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										tvPrepay.append(str1);
										tvPrepay.append(":");
										SpannableString str2 = new SpannableString(result.data.getPrepay() + "元");
										str2.setSpan(
												new ForegroundColorSpan(ContextCompat.getColor(getBaseContext(),
														R.color.price_color)), 0, str2.length(),
												Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										tvPrepay.append(str2);
									}
								} else {
									showToast(result.message + "");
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
	}

	@OnClick(R.id.layout_date)
	public void onDateClick(View view) {
		// 当前日期
		Calendar calendar = Calendar.getInstance();
		// A local calendar shadows the field, so the picker opens on today's date rather than the
		// schedule month shown.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// 创建日期选择对话框
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// 更新日期显示
				tv_date.setText(new StringBuilder().append(year).append("-").append((monthOfYear + 1)).append("-")
						.append((dayOfMonth)));
			}
		}, year, month, day);
		datePickerDialog.show();
	}

	@OnClick(R.id.btnOrderSubmit)
	public void onBtnOrderSubmitClick(View view) {
		RequestParams params = new RequestParams();
		OrderSubmitInfo orderSubmitInfo = new OrderSubmitInfo();

		if (yuesaoInfo == null) {
			showToast("缺少月嫂信息，提交失败");
			return;
		}
		orderSubmitInfo.setYuesaoInfo(yuesaoInfo);

		String customerId = sharedFileUtils.getString("CustomerId");
		if (TextUtils.isEmpty(customerId)) {
			showToast("缺少用户信息，提交失败");
			return;
		}
		CustomerInfo customerInfo = new CustomerInfo();
		customerInfo.setCustomerId(Long.parseLong(customerId));
		orderSubmitInfo.setCustomerInfo(customerInfo);

		// Submitting needs a finished price: the pay rate, prepay and total are read from the
		// current orderInfo, which is empty again whenever a new pricing request is still pending.
		if (orderInfo == null || TextUtils.isEmpty(orderInfo.getPayRate()) || TextUtils.isEmpty(orderInfo.getPrepay())
				|| TextUtils.isEmpty(orderInfo.getTotalAmount())) {
			showToast("无法获取费信息，请先宝宝胎数以及服务天数");
			return;
		}
		// If the date cannot be parsed, the printed ParseException leaves a at 0, which passes the
		// past-date check but fails the staging check below.
		int a = 0;
		if (TextUtils.isEmpty(tv_date.getText())) {
			showToast("请选择预约时间");
			return;
		} else {
			try {
				a = daysBetween(tv_date.getText().toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (a < 0) {
				showToast("预约时间不能早于当前日期");
				return;
			}
			orderInfo.setDueDate(tv_date.getText().toString());
		}

		// Staging sends pay type "-1" and needs the due date at least seven days ahead; otherwise
		// "-2" is sent. The code is set on orderInfo before the check, and the next submit sets it
		// again.
		if (isStaging == true) {
			orderInfo.setPayTypeCode("-1");
			if (a < 7) {
				showToast("预约7天内不可分期付款");
				return;
			}
		} else {
			orderInfo.setPayTypeCode("-2");
		}
		orderSubmitInfo.setOrderInfo(orderInfo);

		// The address object travels in the text view's tag, so both the text and the tag must be
		// present.
		if (TextUtils.isEmpty(tv_address.getText()) || tv_address.getTag() == null) {
			showToast("请选择服务地址");
			return;
		}
		orderSubmitInfo.setAddressInfo((AddressInfo) tv_address.getTag());
		if (!isContains()) {
			showToast("服务地址不在已开通服务城市范围");
			return;
		}else {
			// The stored area's service area code must match cityId; if reading it throws, the
			// stored entry is removed and the order is refused.
			AreaInfo areaInfo=null;
			try {
				areaInfo = (AreaInfo) ObjectUtil.getObject(sharedFileUtils
						.getString("com.kw.ddys.AREA_INFO"));
			} catch (Exception e) {
				e.printStackTrace();
				sharedFileUtils.remove("com.kw.ddys.AREA_INFO");
			}
			if (areaInfo == null || !cityId.equals(areaInfo.getServiceAreaCode())) {
				showToast("服务地址与月嫂当前所在城市不一致");
				return;
			}
		}

		// The loading dialog is dismissed in both callbacks before anything else happens.
		dialog = MyProgressDialog.createLoadingDialog(this, "请稍后...");
		dialog.show();

		String paramStr = gson.toJson(orderSubmitInfo);
		LogUtils.d(paramStr);
		// The whole OrderSubmitInfo is sent as one JSON string under this parameter name.
		params.addBodyParameter("orderSumitInfo", paramStr);
		send("/yuesaoClient/order/v1/orderSubmit", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				if (responseInfo.statusCode == 200) {
					BaseResult<String> result = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<String>>() {
					}.getType());
					// The server message is shown whether or not the order succeeded; on success
					// an empty order id is reported instead of opening the payment screen.
					ToastUtil.show(result.message, 2000);
					if ("1".equals(result.isSuccess)) {
						if (!TextUtils.isEmpty(result.data)) {
							Intent intent = new Intent(getBaseContext(), PayActivity.class);
							intent.putExtra("OrderID", result.data);
							startActivity(intent);
							// This screen is closed after opening PayActivity, so going back does
							// not return to the filled-in order.
							finish();
						} else {
							Toast.makeText(OrderActivity.this, "返回订单ID有误", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				fail(error, msg);
			}
		});

	}

	/** 
	 * 计算当前日期到指定日期之间的天数 
	 */
	public int daysBetween(String smdate) throws ParseException {
		// 获得两个时间的毫秒时间差异
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Formatting and reparsing today drops the time of day, so both dates are compared at
		// midnight.
		Date today = sdf.parse(sdf.format(new Date()));// 获得当前日期
		Date sdate = sdf.parse(smdate);
		Calendar cal = Calendar.getInstance();

		cal.setTime(today);
		long time1 = cal.getTimeInMillis();
		cal.setTime(sdate);
		long time2 = cal.getTimeInMillis();
		// 1000*3600*24 is 86,400,000 ms per day, which fits in an int; for example a date three
		// days ahead gives 259,200,000 / 86,400,000 = 3, and earlier dates give negative counts.
		long between_days = (time2 - time1) / (1000 * 3600 * 24);
		return Integer.parseInt(String.valueOf(between_days));
	}
	/**
	 * 判断服务地址所在城市是否在已开通服务的城市列表中
	 */
	private boolean isContains() {
		// Reads the list of open service areas saved under AREA_SETTING; if nothing is read, no
		// city matches.
		List<AreaInfo> areaList = (List<AreaInfo>) ObjectUtil.getObject(sharedFileUtils
				.getString("com.kw.ddys.AREA_SETTING"));
		if (areaList != null) {
			for (int i = 0; i < areaList.size(); i++) {
				AreaInfo areaInfo = areaList.get(i);
				// Returns true at the first area whose service area code equals cityId; a null
				// cityId matches no area.
				if (areaInfo.getServiceAreaCode().equals(cityId)) {
					return true;
				}
			}
		}
		
		return false;
	}
}
