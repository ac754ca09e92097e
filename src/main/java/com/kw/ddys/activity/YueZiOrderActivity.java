/*
 * Runs a booking screen that gathers a service date, an address and a phone number, shows a price
 * and submits an order whose endpoint is chosen by menuCode. Intent extras and, after a quick
 * search, saved find settings fill the first values. For menuCode "-5", onCreate also loads
 * product info and a monthly occupancy grid from the server. Both submit paths check the customer
 * id, date, address tag, an 11-character phone and that cityId is in the stored AREA_SETTING list.
 * Each then posts OrderSubmitInfo as JSON and opens PayActivity with the returned order id. State
 * shared across calls: calendar (shown month), orderInfo (order being built), cityId (address
 * city) and the AddressInfo kept as tv_address's tag.
 */
package com.kw.ddys.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.kw.ddys.util.DateConvertor;
import com.kw.ddys.util.MyProgressDialog;
import com.kw.ddys.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.timessquare.CalendarPickerView;
import com.util.ObjectUtil;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class YueZiOrderActivity extends BaseActivity {
    @ViewInject(R.id.tvTotalAmount)
    private TextView tvTotalAmount;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tvServiceLevel)
    private TextView tvServiceLevel;
    @ViewInject(R.id.tvServiceBrief)
    TextView tvServiceBrief;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tvCurMonth)
    private TextView tvCurMonth;
    @ViewInject(R.id.tv_phone)
    private EditText tvPhone;
    @ViewInject(R.id.yuesaoServiceDayGridView)
    MyGridView yuesaoServiceDayGridView;
    @ViewInject(R.id.emptyLayout)
    private View emptyLayout;
    @ViewInject(R.id.ll_day_level)
    private LinearLayout llDayLevel;



    /**
     * Month that the occupancy grid asks for; the previous and next buttons move it and
     * requestYuesaoCalendar reads its year and month.
     */
    private Calendar calendar;

    /**
     * Comes from the YUESAO_INFO extra; while null, the calendar request does nothing and the "-5"
     * submission is refused.
     */
    private YuesaoInfo yuesaoInfo;

    /**
     * Loading dialog shown during submission and dismissed in both the success and failure
     * callbacks.
     */
    private Dialog dialog;

    /**
     * Their checked codes feed requestCalculatePrice, which sends nothing while either adapter is
     * null or has no selection.
     */
    private PopupListAdapter<BabyNumBean> babyNumBeanAdapter;
    private PopupListAdapter<ServiceDay> servicedayAdapter;

    /**
     * Order being built across requests: product and price queries store PayInfo here, submission
     * adds the due date, and it is created lazily by whichever runs first.
     */
    private OrderInfo orderInfo;

    /**
     * Created on the first calendar response and reused afterwards, so later months refresh the
     * same grid through update().
     */
    private DayOccupyGridViewAdapter dayOccupyGridViewAdapter;

    private String prodName;

    /**
     * Price string from the extras; the "-6" submission sends it as the total amount, so it is
     * null there when the extra was absent.
     */
    private String prodPrice;

    /**
     * When true, onCreate fills the date and address from the saved find settings.
     */
    private boolean isFromQuickSearch;

    /**
     * "-5" and "-6" pick the layout, the startup requests and the submit endpoint; with any other
     * value the submit button does nothing.
     */
    private String menuCode;

    /**
     * City code of the chosen address, compared by isContains with the service area codes of the
     * opened cities.
     */
    private String cityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be injected before anything below touches them, since every annotated field
        // is null until ViewUtils.inject runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuezi_order);
        ViewUtils.inject(this);
        initTitle("预约月嫂");
        initBackClick(R.id.NO_RES, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initMenuClick(R.id.NO_ICON, null, null, R.drawable.actionbar_main, "主页",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null && bundle.containsKey("YUESAO_INFO")) {
            yuesaoInfo = (YuesaoInfo) bundle.getSerializable("YUESAO_INFO");
            tvServiceLevel.setText(yuesaoInfo.getYuesaoLevel());
        }

        if(bundle!=null&&bundle.containsKey("prodName")){
            prodName=bundle.getString("prodName");
            tvServiceBrief.setText(prodName);
        }

        if(bundle!=null&&bundle.containsKey("prodPrice")){
            prodPrice=bundle.getString("prodPrice");
            // The label is set first and the price appended as a coloured span; for prodPrice
            // "3000" the view ends with "3000元" in price_color.
            tvTotalAmount.setText(R.string.tip_total_amount);
            SpannableString ss = new SpannableString(prodPrice + "元");
            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(getBaseContext(), R.color.price_color));
            ss.setSpan(span, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTotalAmount.append(ss);
        }

        if(bundle!=null){
            // Defaults to false, so a plain launch skips the saved-settings prefill below.
            isFromQuickSearch=bundle.getBoolean("KEY_FROM_QUICK_SEARCH",false);
            menuCode = bundle.getString("menuCode");
        }

        if(isFromQuickSearch){
            String orderTime=sharedFileUtils.getString("com.kw.ddys.FIND_SETTING_LOCAL_ORDERTIME");
            if(!TextUtils.isEmpty(orderTime)){
                tv_date.setText(orderTime);
            }
            // If the stored address comes back null, getCityId throws after the label and a null
            // tag were set; the catch leaves cityId unset and submission still asks for an
            // address.
            try {
                AddressInfo addressInfo= (AddressInfo) ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.FIND_SETTING_LOCAL_ADDRESS"));
                tv_address.setText(sharedFileUtils.getString("yuesaoServiceAddr"));
                tv_address.setTag(addressInfo);
                cityId=addressInfo.getCityId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isLogin()) {
            // A logged-in user gets the login name prefilled as the phone; the field stays
            // editable.
            tvPhone.setText(sharedFileUtils.getString("LoginName"));
        }
        // Starts on the current month; requestYuesaoCalendar sends this month to the server.
        calendar = Calendar.getInstance();
        yuesaoServiceDayGridView.setEmptyView(emptyLayout);
        // Only "-5" shows the day and level section and loads product info and the calendar; "-6"
        // hides the section and loads nothing here.
        if("-5".equals(menuCode)){
            llDayLevel.setVisibility(View.VISIBLE);
            requestQryProdIntrodution(yuesaoInfo);
            requestYuesaoCalendar(yuesaoInfo);
        }else if("-6".equals(menuCode)){
            llDayLevel.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btnPreviousMonth)
    public void onImgPreDayClick(View view) {
        // Calendar.add carries across years, so going back from January gives December of the
        // previous year before the grid is requested again.
        calendar.add(Calendar.MONTH, -1);
        requestYuesaoCalendar(yuesaoInfo);
    }

    @OnClick(R.id.btnNextMonth)
    public void onImgNextDayClick(View view) {
        calendar.add(Calendar.MONTH, 1);
        requestYuesaoCalendar(yuesaoInfo);
    }

    @OnClick(R.id.advertisementLayout)
    public void onAdressClick(View v) {
        // The address picker answers on request code 50007, which onActivityResult handles; the
        // login screen uses 50002, which it does not handle, so the user taps again after logging
        // in.
        if (isLogin()) {
            Intent intent = new Intent(getBaseContext(), PersonalAddressActivity.class);
            intent.putExtra("COME_FROM_ORDER", true);
            startActivityForResult(intent, 50007);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 50002);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, and any request code other than 50007, leaves the
        // screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 50007:
                    AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("ADDRESS");
                    // The old city is kept so that a rejected address can be undone; isContains
                    // reads the cityId field, so the field has to be changed before the check.
                    String previousCityId = cityId;
                    cityId=addressInfo.getCityId();
                    // An address outside the opened cities is rejected, and the previous label,
                    // tag and city stay as they were.
                    if(!isContains()){
                        cityId = previousCityId;
                        showToast("服务地址不在已开通服务城市范围");
                    }else {
                        tv_address.setText(addressInfo.getAddress());
                        tv_address.setTag(addressInfo);
                    }
                    break;
            }
        }
    }
    private void requestYuesaoCalendar(YuesaoInfo yuesaoInfo) {
        // Sends nothing without YuesaoInfo, which covers launches that lack the YUESAO_INFO extra.
        if (yuesaoInfo != null) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("yuesaoId", yuesaoInfo.getYuesaoId() + "");
            params.addBodyParameter("year", calendar.get(Calendar.YEAR) + "");
            // Calendar.MONTH counts from 0, so one is added: March is sent as "3".
            params.addBodyParameter("month", (calendar.get(Calendar.MONTH) + 1) + "");
            params.addBodyParameter("prodClassId", menuCode);

            send("/yuesaoClient/matron/v1/qryYuesaoCalendar", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (responseInfo.statusCode == 200) {
                        BaseResult<DayOccupyResult> baseResult = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<DayOccupyResult>>() {
                        }.getType());
                        if ("1".equals(baseResult.isSuccess)) {
                            if (baseResult.data != null) {
                                // The server's date list is put in natural order in place before
                                // the grid shows it.
                                Collections.sort(baseResult.data.getDateList());
                                // The header shows the year and month from the response, not from
                                // the local calendar.
                                tvCurMonth.setText(baseResult.data.getYear() + "-" + baseResult.data.getMonth());
                                if (dayOccupyGridViewAdapter == null) {
                                    dayOccupyGridViewAdapter = new DayOccupyGridViewAdapter(getBaseContext(), baseResult.data.getDateList(), null);
                                    yuesaoServiceDayGridView.setAdapter(dayOccupyGridViewAdapter);
                                } else {
                                    dayOccupyGridViewAdapter.update(baseResult.data.getDateList());
                                }
                            }
                        } else {
                            showToast("" + baseResult.message);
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
     * Fetches service info and renders its brief as HTML into tvServiceBrief; an empty brief or a
     * null view leaves the current text.
     */
    private void requestYuesaoService(YuesaoInfo yuesaoInfo) {
        if (yuesaoInfo != null) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("yuesaoId", yuesaoInfo.getYuesaoId() + "");
            send("/yuesaoClient/matron/v1/qryYuesaoServiceInfo", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (responseInfo.statusCode == 200) {
                        BaseResult<YuesaoServiceInfo> baseResult = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<YuesaoServiceInfo>>() {
                        }.getType());
                        if ("1".equals(baseResult.isSuccess)) {
                            if (baseResult.data != null && !TextUtils.isEmpty(baseResult.data.getServiceBrief()) && tvServiceBrief != null) {
                                tvServiceBrief.setText(Html.fromHtml(baseResult.data.getServiceBrief()));
                            }
                        } else {
                            showToast("" + baseResult.message);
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

    /*
    查询产品简介
     */
    private void requestQryProdIntrodution(YuesaoInfo yuesaoInfo) {
        // For "-5" the request needs yuesaoId and stops with a toast when YuesaoInfo is missing;
        // for "-6" only the class id and area code are sent.
        RequestParams params = new RequestParams();
        if ("-5".equals(menuCode) ) {
            if (yuesaoInfo == null) {
                showToast("缺少月嫂信息，查询失败");
                return;
            }
            params.addBodyParameter("yuesaoId", yuesaoInfo.getYuesaoId() + "");
        }else if("-6".equals(menuCode)){

        }
        params.addBodyParameter("prodClassId", menuCode);
        try {
            // The area code comes from the stored AREA_INFO, with "440000" sent when none is
            // stored; if it cannot be read the method returns without sending anything.
            AreaInfo areaInfo = (AreaInfo) ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.AREA_INFO"));
            if (areaInfo != null) {
                params.addBodyParameter("serviceAreaCode", areaInfo.getServiceAreaCode());
            }else{
                params.addBodyParameter("serviceAreaCode","440000");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // orderInfo must exist before the request goes out, because the callback writes the
        // returned PayInfo into it.
        if (orderInfo == null) {
            orderInfo = new OrderInfo();
        }
        send("/yuesaoClient/matron/v1/getProdInfo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.statusCode == 200) {
                    BaseResult<PayInfo> baseResult = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<PayInfo>>() {
                    }.getType());
                    if ("1".equals(baseResult.isSuccess)) {

                        if (baseResult.data != null) {
                            orderInfo.setPayInfo(baseResult.data);
                            // Pay type "-3" is stored with the product price; the "-6" submission
                            // sets the same code itself.
                            orderInfo.setPayTypeCode("-3");
                            // Rebuilds the total from the server amount, replacing the text made
                            // from the prodPrice extra, and the product name likewise replaces the
                            // prodName extra.
                            tvTotalAmount.setText(R.string.tip_total_amount);
                            SpannableString ss = new SpannableString(baseResult.data.getTotalAmount() + "元");
                            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(getBaseContext(), R.color.price_color));
                            ss.setSpan(span, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvTotalAmount.append(ss);
                            tvServiceBrief.setText(baseResult.data.getProdName());


                        }
                    } else {
                        showToast("" + baseResult.message);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                fail(error, msg);
            }
        });
    }

    /*
    试算价格
     */
    private void requestCalculatePrice() {
        // Needs YuesaoInfo plus a checked baby-number code and service-day code; without the
        // selections it returns silently, with no toast.
        if (yuesaoInfo == null) {
            showToast("缺少月嫂信息，计算失败");
            return;
        }

        if (babyNumBeanAdapter == null || TextUtils.isEmpty(babyNumBeanAdapter.getChecked())) {
            return;
        }
        if (servicedayAdapter == null || TextUtils.isEmpty(servicedayAdapter.getChecked())) {
            return;
        }


        RequestParams params = new RequestParams();
        params.addBodyParameter("yuesaoId", yuesaoInfo.getYuesaoId() + "");
        try {
            AreaInfo areaInfo = (AreaInfo) ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.AREA_INFO"));
            // Unlike the product query, a missing AREA_INFO here just leaves out serviceAreaCode
            // rather than sending a default.
            if (areaInfo != null) {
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
        if (orderInfo == null) {
            orderInfo = new OrderInfo();
        }
        // The selections are written to orderInfo before the request, so they stay even if the
        // price request fails.
        orderInfo.setBabyNumCode(babyNumBeanAdapter.getChecked());
        orderInfo.setServiceDayCode(servicedayAdapter.getChecked());


        send("/yuesaoClient/matron/v1/calculatePrice", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.statusCode == 200) {
                    BaseResult<PayInfo> baseResult = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<PayInfo>>() {
                    }.getType());
                    if ("1".equals(baseResult.isSuccess)) {
                        if (baseResult.data != null) {
                            // Only PayInfo and the displayed total change; the pay type set by the
                            // product query stays.
                            orderInfo.setPayInfo(baseResult.data);
                            tvTotalAmount.setText(R.string.tip_total_amount);
                            SpannableString ss = new SpannableString(baseResult.data.getTotalAmount() + "元");
                            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(getBaseContext(), R.color.price_color));
                            ss.setSpan(span, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvTotalAmount.append(ss);

                        }
                    } else {
                        showToast("" + baseResult.message);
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
     * Kept in a field so the date listener and the back button can dismiss the same dialog.
     */
    private AlertDialog dialog3;
    @OnClick(R.id.dateLayout)
    public void onDateClick(View view) {

        // Selectable dates run from today to one year ahead; adding zero years leaves currentYear
        // at the current time.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        Calendar currentYear = Calendar.getInstance();
        currentYear.add(Calendar.YEAR, 0);

        Calendar ca = Calendar.getInstance();
        ca.set(1800, 4, 14); // Note that January is 0
        Date date = ca.getTime();

        // The dialog is shown before its window content is replaced, and the views are then looked
        // up in that window.
        dialog3 = new AlertDialog.Builder(this).create();
        dialog3.show();
        Window window = dialog3.getWindow();

        window.setContentView(R.layout.date_layout);
        // This local picker shadows the calendar field inside this method only; the month grid's
        // Calendar is untouched.
        CalendarPickerView calendar = (CalendarPickerView) window.findViewById(R.id.calendar_view);
        calendar.init(currentYear.getTime(), nextYear.getTime())
                .inMode(CalendarPickerView.SelectionMode.SINGLE);

        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // DateConvertor formats the date; that string is later sent as the due date.
                String time = DateConvertor.getDateString(date);
                if (tv_date != null) {
                    tv_date.setText(time);
                }
                // Single selection mode, so picking one date sets the text and closes the dialog.
                dialog3.dismiss();
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });


        window.findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog3.dismiss();
            }
        });
        TextView tvTitle = (TextView) window.findViewById(R.id.tv_title);
        tvTitle.setText("请选择日期");
    }


    @OnClick({R.id.btnOrderSubmit})
    public void onClick(View view) {
        // The submit path depends on menuCode, not on which view was clicked.
        switch (view.getId()) {
            case R.id.btnOrderSubmit:
                if ("-5".equals(menuCode)) {
                    onBtnMealOrderSubmitClick();
                }else if("-6".equals(menuCode)){
                    onBtnHospitalOrderSubmitClick();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order (YuesaoInfo, customer id, date, address, phone, phone length, city), and
     * the first failure shows its toast and stops.
     */
    public void onBtnMealOrderSubmitClick() {
        RequestParams params = new RequestParams();
        OrderSubmitInfo orderSumitInfo = new OrderSubmitInfo();
        if (yuesaoInfo == null) {
            showToast("缺少月嫂信息，提交失败");
            return;
        } else {
            orderSumitInfo.setYuesaoInfo(yuesaoInfo);
        }
        String customerId = sharedFileUtils.getString("CustomerId");
        if (TextUtils.isEmpty(customerId)) {
            showToast("缺少用户信息，提交失败");
            return;
        } else {
            CustomerInfo customerInfo = new CustomerInfo();
            // A stored customer id that is not numeric makes Long.parseLong throw
            // NumberFormatException here.
            customerInfo.setCustomerId(Long.parseLong(customerId));
            orderSumitInfo.setCustomerInfo(customerInfo);
        }
        if (TextUtils.isEmpty(tv_date.getText())) {
            showToast("请选择预约时间");
            return;
        }
        String date = tv_date.getText().toString();
        // requestQryProdIntrodution, which onCreate runs for menuCode "-5", creates orderInfo
        // unless it returned early on a stored area that could not be read; then it is created here.
        if(orderInfo==null){
            orderInfo=new OrderInfo();
        }
        // The due date is written into the shared orderInfo even if a later check stops this
        // submission.
        orderInfo.setDueDate(date);
        orderSumitInfo.setOrderInfo(orderInfo);

        if (TextUtils.isEmpty(tv_address.getText()) || tv_address.getTag() == null) {
            showToast("请选择服务地址");
            return;
        } else if(TextUtils.isEmpty(tvPhone.getText())){
            showToast("请填写手机号码");
            return;
        }else {
            AddressInfo addressInfo = (AddressInfo) tv_address.getTag();
            // The phone is written into the AddressInfo held as the address tag, so that object
            // keeps the number across attempts.
            addressInfo.setPhoneNumber(tvPhone.getText().toString());
            orderSumitInfo.setAddressInfo(addressInfo);
        }
        // The trimmed text must be exactly 11 characters; surrounding spaces are ignored but
        // nothing checks that they are digits.
        if(tvPhone.getText().toString().trim().length()!=11){
            showToast("请输入11位的手机号码");
            return;
        }

        if(!isContains()){
            showToast("服务地址不在已开通服务城市范围");
            return;
        }

        // AREA_INFO is parsed only as a check; if it cannot be read the stored entry is removed
        // and submission still goes on.
        try {
            AreaInfo areaInfo = (AreaInfo) ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.AREA_INFO"));
        } catch (Exception e) {
            e.printStackTrace();
            sharedFileUtils.remove("com.kw.ddys.AREA_INFO");
        }

        dialog = MyProgressDialog.createLoadingDialog(this, "请稍后...");
        dialog.show();
        // The whole OrderSubmitInfo is sent as one JSON string in the orderSumitInfo form field.
        String str = gson.toJson(orderSumitInfo);
        LogUtils.d(str);
        params.addBodyParameter("orderSumitInfo", str);
        send("/yuesaoClient/order/v1/mealOrderSubmit", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (responseInfo.statusCode == 200) {
                    BaseResult<String> baseResult = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<String>>() {
                    }.getType());
                    // The server message is shown whatever the outcome, success included.
                    showToast("" + baseResult.message);
                    if ("1".equals(baseResult.isSuccess)) {
                        // Success with an empty order id shows an error and stays on this screen;
                        // with an id the pay screen opens and this one finishes.
                        if (!TextUtils.isEmpty(baseResult.data)) {
                            Intent intent = new Intent(getBaseContext(), PayActivity.class);
                            intent.putExtra("OrderID", baseResult.data);
                            startActivity(intent);
                            finish();
                        } else {
                            showToast("返回订单ID有误");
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
     * Unlike the "-5" path, this needs no YuesaoInfo; the order instead gets pay type "-3", the
     * class id parsed from menuCode and prodPrice as its total.
     */
    public void onBtnHospitalOrderSubmitClick() {
        RequestParams params = new RequestParams();
        OrderSubmitInfo orderSumitInfo = new OrderSubmitInfo();

        String customerId = sharedFileUtils.getString("CustomerId");
        if (TextUtils.isEmpty(customerId)) {
            showToast("缺少用户信息，提交失败");
            return;
        } else {
            CustomerInfo customerInfo = new CustomerInfo();
            customerInfo.setCustomerId(Long.parseLong(customerId));
            orderSumitInfo.setCustomerInfo(customerInfo);
        }


        if(orderInfo==null){
            orderInfo=new OrderInfo();
        }
        if (TextUtils.isEmpty(tv_date.getText())) {
            showToast("请选择预约时间");
            return;
        }
        String date = tv_date.getText().toString();
        orderInfo.setDueDate(date);
        orderInfo.setPayTypeCode("-3");
        // menuCode is "-6" on this path, so Integer.valueOf gives -6.
        orderInfo.setProdClassId(Integer.valueOf(menuCode));
        orderInfo.setTotalAmount(prodPrice);
        orderSumitInfo.setOrderInfo(orderInfo);

        if (TextUtils.isEmpty(tv_address.getText()) || tv_address.getTag() == null) {
            showToast("请选择服务地址");
            return;
        } else if(TextUtils.isEmpty(tvPhone.getText())){
            showToast("请填写手机号码");
            return;
        }else {
            AddressInfo addressInfo = (AddressInfo) tv_address.getTag();
            addressInfo.setPhoneNumber(tvPhone.getText().toString());
            orderSumitInfo.setAddressInfo(addressInfo);
        }
        if(tvPhone.getText().toString().trim().length()!=11){
            showToast("请输入11位的手机号码");
            return;
        }

        if(!isContains()){
            showToast("服务地址不在已开通服务城市范围");
            return;
        }

        // As in the "-5" path, an unreadable AREA_INFO is removed and the submission continues.
        try {
            AreaInfo areaInfo = (AreaInfo) ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.AREA_INFO"));
        } catch (Exception e) {
            e.printStackTrace();
            sharedFileUtils.remove("com.kw.ddys.AREA_INFO");
        }

        dialog = MyProgressDialog.createLoadingDialog(this, "请稍后...");
        dialog.show();
        String str = gson.toJson(orderSumitInfo);
        LogUtils.d(str);
        params.addBodyParameter("orderSumitInfo", str);
        send("/yuesaoClient/order/v1/hospitalCareOrderSubmit", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (responseInfo.statusCode == 200) {
                    BaseResult<String> baseResult = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<String>>() {
                    }.getType());
                    showToast("" + baseResult.message);
                    if ("1".equals(baseResult.isSuccess)) {
                        // Same ending as the "-5" path: a non-empty order id opens PayActivity and
                        // finishes this screen.
                        if (!TextUtils.isEmpty(baseResult.data)) {
                            Intent intent = new Intent(getBaseContext(), PayActivity.class);
                            intent.putExtra("OrderID", baseResult.data);
                            startActivity(intent);
                            finish();
                        } else {
                            showToast("返回订单ID有误");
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
     * Searches the stored AREA_SETTING list for an entry whose service area code equals cityId; a
     * null list, an empty list or a null cityId all give false.
     */
    private boolean isContains(){

        List<AreaInfo> list= (List<AreaInfo>) ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.AREA_SETTING"));
        if(list!=null){
            for(int i=0;i<list.size();i++){
                AreaInfo areaInfo=list.get(i);
                // equals is called on each entry's code, so a null cityId never matches and the
                // search goes on to return false.
                if(areaInfo.getServiceAreaCode().equals(cityId)){
                    return true;
                }
            }
        }

        return false;
    }
}
