/*
 * Lets a user ask for a new appointment date for an order. onCreate reads the OrderStatusInfo
 * passed in the intent and shows its current date. Tapping the date field opens a calendar dialog
 * that writes the chosen date back into that field. The submit button checks the date and reason
 * fields, builds an AdjustDueDateInfo from them plus the stored customer id and the order id, and
 * posts it as JSON. The screen closes only when the server reports success.
 */
package com.kw.ddys.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kw.ddys.R;
import com.kw.ddys.model.AdjustDueDateInfo;
import com.kw.ddys.model.BaseResult;
import com.kw.ddys.model.OrderDetail;
import com.kw.ddys.model.OrderStatusInfo;
import com.kw.ddys.util.DateConvertor;
import com.kw.ddys.util.MyProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * 调整预约时间页面
 */
public class AdjustTimeActivity extends BaseActivity {

    @ViewInject(R.id.tvOrderDate)
    TextView tvOrderDate;
    @ViewInject(R.id.tvReason)
    EditText tvReason;
    @ViewInject(R.id.btnOrderSubmit)
    Button btnOrderSubmit;
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    /**
     * Loading dialog for the submit request, held in a field so every request callback can dismiss
     * it.
     */
    private Dialog dialog;
    /**
     * Calendar dialog, held in a field so both the date listener and the back button can dismiss
     * it.
     */
    private AlertDialog dateDialog;
    /**
     * Order being rescheduled; it supplies the date shown on screen and the order id sent on
     * submit, and stays null when the intent carries no "OrderStatusInfo" extra.
     */
    private OrderStatusInfo orderStatusInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust_time);
        ViewUtils.inject(this);
        initTitle("调整预约时间");
        initBackClick(R.id.NO_RES, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Bundle extras = getIntent().getExtras();
        if (extras!=null){
            if (extras.containsKey("OrderStatusInfo")){
                orderStatusInfo = (OrderStatusInfo) extras.getSerializable("OrderStatusInfo");
            }
        }
        if(tvOrderDate!=null){
            tvOrderDate.setText(TextUtils.isEmpty(orderStatusInfo.getOrderDate())?"未知预约时间":orderStatusInfo.getOrderDate());
        }


    }


    @OnClick(R.id.tv_date)
    public void onDateClick(View view) {
        // The selectable range runs from today up to the same date next year, so past dates cannot
        // be picked.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        Calendar today = Calendar.getInstance();
        today.add(today.YEAR, 0);
        final Calendar ca = Calendar.getInstance();
        ca.set(1800, 4, 14);
        final Date today1 = ca.getTime();
        // show() must come before setContentView on the window: an AlertDialog builds its own
        // content when first shown, and that would replace a layout set earlier.
        dateDialog = new AlertDialog.Builder(this).create();
        dateDialog.show();
        Window window = dateDialog.getWindow();
        window.setContentView(R.layout.date_layout);

        final CalendarPickerView dialogView = (CalendarPickerView) window.findViewById(R.id.calendar_view);

        dialogView.init(today.getTime(), nextYear.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE);
        dialogView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // Picking a date fills the field and closes the dialog in one step, because the
                // picker is in single-selection mode.
                String dateString = DateConvertor.getDateString(date);
                if (tv_date != null) {
                    tv_date.setText(dateString);
                }
                dateDialog.dismiss();
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });
        window.findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog.dismiss();
            }
        });
        ((TextView)window.findViewById(R.id.tv_title)).setText("请选择日期");
    }

    @OnClick(R.id.btnOrderSubmit)
    public void onApplyClick(View view) {
        // Checks run date first, then reason, so only the first missing field is reported; the
        // date prompt reuses the field's hint text.
        if (TextUtils.isEmpty(tv_date.getText())) {
            showToast(tv_date.getHint().toString());
        }else if (TextUtils.isEmpty(tvReason.getText())) {
            showToast("请输入您更改的预约时间的原因");
        } else {
            AdjustDueDateInfo adjustDueDateInfo = new AdjustDueDateInfo();
            // The stored CustomerId must be a decimal number string; Long.parseLong throws
            // NumberFormatException on null or on any other text.
            adjustDueDateInfo.setCustomerId(Long.parseLong(sharedFileUtils.getString("CustomerId")));
            adjustDueDateInfo.setOrderId(orderStatusInfo.getOrderId());
            // The date is sent in whatever text form DateConvertor produced when it filled the
            // field.
            adjustDueDateInfo.setAdjustDueDate(tv_date.getText().toString());
            adjustDueDateInfo.setAdjustReason(tvReason.getText().toString());
            requestAdjustDueDate(adjustDueDateInfo);
        }
    }

    /**
     * 申请改期
     * @param adjustDueDateInfo
     */
    private void requestAdjustDueDate(final AdjustDueDateInfo adjustDueDateInfo) {

        if (adjustDueDateInfo == null) {
            showToast("信息无效，中止操作");
            return;
        }

        RequestParams params = new RequestParams();
        // The whole object travels as one JSON form field named "adjustDueDateInfo" rather than as
        // separate parameters.
        params.addBodyParameter("adjustDueDateInfo", gson.toJson(adjustDueDateInfo));
        send("/yuesaoClient/order/v1/adjustDueDate", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // Any earlier loading dialog is dismissed first because the field is about to be
                // overwritten, so at most one stays on screen.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = MyProgressDialog.createLoadingDialog(AdjustTimeActivity.this, "请稍后...");
                dialog.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A response other than 200 only dismisses the dialog and shows the user nothing.
                if (responseInfo.statusCode == 200) {
                    Gson gson = new Gson();
                    BaseResult<OrderDetail> result = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<OrderDetail>>() {
                    }.getType());
                    showToast("" + result.message);
                    // isSuccess is compared with the string "1"; any other value leaves the screen
                    // open after the server message is shown.
                    if ("1".equals(result.isSuccess)) {
                        finish();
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


}
