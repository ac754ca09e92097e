/*
 * Runs the payment screen for a single order. It takes the order id from the launch extras and
 * fetches the order details and the payment details. The user then picks Alipay or WeChat Pay
 * through two checkboxes. A pay tap asks the server for signed credentials for that channel and
 * passes them to the matching SDK. The Alipay result comes back through a Handler message, and
 * WeChat success through a broadcast. The receiver is registered in onCreate and unregistered in
 * onDestroy, and a pay tap does nothing until the payment-info request has filled secondPayInfo.
 */
package com.kw.ddys.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.kw.ddys.R;
import com.kw.ddys.model.AliPayCredencial;
import com.kw.ddys.model.BaseResult;
import com.kw.ddys.model.OrderStatusInfo;
import com.kw.ddys.model.SecondOrderInfo;
import com.kw.ddys.model.SecondPayInfo;
import com.kw.ddys.model.ThirdPlatSign;
import com.kw.ddys.model.WxCredencial;
import com.kw.ddys.data.dto.PayResult;
import com.kw.ddys.util.MyProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 订单支付页面
 */
public class PayActivity extends BaseActivity {
    @ViewInject(R.id.linearCoupon)
    LinearLayout linearCoupon;
    @ViewInject(R.id.tvYuesaoName)
    TextView tvYuesaoName;
    @ViewInject(R.id.tvCensusRegister)
    TextView tvCensusRegister;
    @ViewInject(R.id.tvOrderStatus)
    TextView tvOrderStatus;

    @ViewInject(R.id.tvNeedPay)
    TextView tvNeedPay;
    @ViewInject(R.id.tvTotalAmount)
    TextView tvTotalAmount;//总费用
    @ViewInject(R.id.btnAlipay)
    CheckBox btnAlipay;
    @ViewInject(R.id.btnWeixin)
    CheckBox btnWeixin;
    @ViewInject(R.id.layoutAlipay)
    RelativeLayout layoutAlipay;
    @ViewInject(R.id.layoutWeixin)
    RelativeLayout layoutWeixin;
    @ViewInject(R.id.btnPay)
    Button btnPay;
    @ViewInject(R.id.btnLayout)
    LinearLayout btnLayout;

    /**
     * Holds the id from either the "OrderID" or the "OrderStatusInfo" extra; if it stays empty,
     * neither fetch runs and paying sends a null orderId.
     */
    private String orderId;
    /**
     * Stored when the order-detail request succeeds; only its yuesao name is shown on screen.
     */
    private SecondOrderInfo secondOrderInfo;
    /**
     * Filled only by a successful payment-info response; onPayClick reads its rate, money and type
     * code and ignores clicks while it is null.
     */
    private SecondPayInfo secondPayInfo;
    /**
     * Written on the main thread just before the Alipay worker thread starts, which then reads it
     * as the order string for PayTask.
     */
    private String payInfo;

    /**
     * Loading dialog kept across pay taps so a later request can dismiss the earlier one before
     * showing its own.
     */
    private Dialog dialog;
    @ViewInject(R.id.imgAlipay)
    ImageView imgAlipay;
    @ViewInject(R.id.imgWeixin)
    ImageView imgWeixin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ViewUtils.inject(this);

        initTitle("订单支付");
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

        // "OrderID" wins when both keys are present; the status-info id is turned into a String by
        // concatenation, so a numeric id 123 becomes "123".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("OrderID")) {
                orderId = bundle.getString("OrderID");
            } else if (bundle.containsKey("OrderStatusInfo")) {
                OrderStatusInfo orderStatusInfo = (OrderStatusInfo) bundle.getSerializable("OrderStatusInfo");
                if (orderStatusInfo != null) {
                    orderId = orderStatusInfo.getOrderId() + "";
                }
            }
        }

        // Both requests go out together and their callbacks may arrive in either order, since each
        // fills separate fields and views.
        if (!TextUtils.isEmpty(orderId)) {
            requestOrderInfoByOrderId(orderId);
            requestPayInfo(orderId);
        }

        // Keeps the two channels exclusive: checking one unchecks the other, but unchecking one
        // never checks the other, so both can end up unchecked.
        btnAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btnWeixin.setChecked(false);
                }
            }
        });
        btnWeixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btnAlipay.setChecked(false);
                }
            }
        });
        // Both actions reach mReceiver, but only the WX_PAY action leads to a visible result
        // there.
        IntentFilter dynamic_filter = new IntentFilter("com.kw.ddys.action.PAY");
        dynamic_filter.addAction("com.kw.ddys.action.WX_PAY");
        registerReceiver(mReceiver, dynamic_filter);
    }


    /**
     * Tapping a whole row checks its checkbox, which fires the listener above and clears the other
     * channel.
     */
    @OnClick({R.id.layoutAlipay, R.id.layoutWeixin})
    public void onPayType(View v) {
        switch (v.getId()) {
            case R.id.layoutAlipay:
                btnAlipay.setChecked(true);
                break;
            case R.id.layoutWeixin:
                btnWeixin.setChecked(true);
                break;
        }
    }

    /**
     * 订单详细信息
     */
    private void requestOrderInfoByOrderId(String orderId) {
        if (orderId != null) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("orderId", orderId);
            send("/yuesaoClient/order/v1/qryOrderInfoByOrderId", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Responses with a status other than 200 are dropped without a message; the
                    // body's isSuccess must be the string "1" to count as success.
                    if (responseInfo.statusCode == 200) {
                        BaseResult<SecondOrderInfo> result = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<SecondOrderInfo>>() {
                        }.getType());
                        if ("1".equals(result.isSuccess)) {
                            // The order is stored only when data is present and the name view is
                            // still bound.
                            if (result.data != null && tvYuesaoName != null) {
                                secondOrderInfo = result.data;
                                tvYuesaoName.setText(result.data.getYuesaoName());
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
     * 订单支付信息
     */
    private void requestPayInfo(String orderId) {
        if (orderId != null) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("orderId", orderId);
            send("/yuesaoClient/order/pay/v1/qryPayInfo", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (responseInfo.statusCode == 200) {
                        BaseResult<SecondPayInfo> result = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<SecondPayInfo>>() {
                        }.getType());
                        if ("1".equals(result.isSuccess)) {
                            if (result.data != null) {
                                secondPayInfo = result.data;
                                if (tvNeedPay != null) {
                                    // Both the amount due and the total show the same payMoney
                                    // string from the server.
                                    tvNeedPay.setText(result.data.getPayMoney());
                                }
                                if (tvTotalAmount != null) {
                                    tvTotalAmount.setText(result.data.getPayMoney());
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
     * 支付
     */
    @OnClick(R.id.btnPay)
    public void onPayClick(View v) {
        // Before payment info has loaded, or if that request failed, the tap is ignored without
        // any feedback.
        if (secondPayInfo != null) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("orderId", orderId);
            params.addBodyParameter("curPayRate", secondPayInfo.getPayRate());
            // The channel comes from whichever box is checked; with neither checked the request
            // carries no payChannel parameter.
            if (btnAlipay.isChecked()) {
                params.addBodyParameter("payChannel", ALIPAY);
            } else if (btnWeixin.isChecked()) {
                params.addBodyParameter("payChannel", WEIXIN);
            }
            params.addBodyParameter("payMoney", secondPayInfo.getPayMoney());
            params.addBodyParameter("payTypeCode", secondPayInfo.getPayTypeCode());
            send("/yuesaoClient/order/pay/v1/getThirdPlatSign", params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    // Any dialog left from an earlier tap is closed first, so only one loading
                    // dialog is on screen at a time.
                    super.onStart();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog = MyProgressDialog.createLoadingDialog(PayActivity.this, "请稍后...");
                    dialog.show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The dialog is closed on success and on failure alike, before the result is
                    // handled.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (responseInfo.statusCode == 200) {
                        BaseResult<ThirdPlatSign> result = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<ThirdPlatSign>>() {
                        }.getType());
                        if ("1".equals(result.isSuccess)) {
                            if (result.data != null) {
                                // The SDK path follows the channel named in the server's reply,
                                // not the checkbox; Alipay gets the signed fields and WeChat the
                                // credential object.
                                if (ALIPAY.equals(result.data.getPayChannel())) {
                                    AliPayCredencial aliPayCredencial = result.data.getAliPayCredencial();
                                    genAPPPayReq(aliPayCredencial.getSign(), aliPayCredencial.getNotSign(), aliPayCredencial.getSignType());
                                } else if (WEIXIN.equals(result.data.getPayChannel())) {
                                    genAPPPayReq(result.data.getWxCredencial());
                                }
                            }
                        } else {
                            showToast(result.message + "");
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

    /**
     * Channel codes sent as payChannel and compared with the channel the server returns.
     */
    private final static String ALIPAY = "alipay";
    private final static String WEIXIN = "wx";
    /**
     * Message "what" value that marks an Alipay result posted from the worker thread.
     */
    private final static int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressLint("ShowToast")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Parses the raw string returned by PayTask.pay into a status and a memo.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success the user confirms a dialog, this screen finishes, and the
                        // personal orders list opens.
                        showOkAlertDialog(false, "支付成功", "感谢您的使用", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dimissOkCancelAlertDialog();
                                finish();
                                //跳转我的订单页面
                                Intent intent = new Intent(PayActivity.this, PersonalOrdersActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        // Any other status shows the SDK's memo text as a toast.
                        showToast(payResult.getMemo());
                    }
                    break;
                }
            }
        }
    };

    //生成支付请求
    private void genAPPPayReq(String sign, String orderInfo, String signType) {
        // Appends the quoted signature and sign type to the unsigned order string; for example,
        // orderInfo "a=1", sign "S" and signType "T" give a=1&sign="S"&sign_type="T".
        payInfo = orderInfo + "&sign=" + "\"" + sign
                + "\"&sign_type=" + "\"" + signType + "\"";
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Shows the same success dialog and jump to the orders list as the Alipay path.
            if (action.equals("com.kw.ddys.action.WX_PAY")) {
                showOkAlertDialog(false, "支付成功", "感谢您的使用", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dimissOkCancelAlertDialog();
                        finish();
                        //跳转我的订单页面
                        Intent intent = new Intent(PayActivity.this, PersonalOrdersActivity.class);
                        startActivity(intent);

                    }
                });
            }
        }
    };


    //生成支付请求
    private void genAPPPayReq(WxCredencial wxCredencial) {
        IWXAPI api = null;
        // A new API instance is created and the server-supplied app id is registered on every
        // WeChat payment.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(wxCredencial.getAppid());
        // 微信支付所需的最低 SDK 版本
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (!isPaySupported) {
            showToast("不支持微信支付，请升级到微信5.0至以上的版本");
        } else {
            showToast("前往微信，请稍后...");
            // The app id is also saved in shared preferences under "KEY_APP_ID" before WeChat is
            // launched.
            sharedFileUtils.putString("KEY_APP_ID", wxCredencial.getAppid());
            // Every PayReq field is copied directly from the server credential, and the
            // server-computed sign must match those values.
            PayReq req = new PayReq();
            req.appId = wxCredencial.getAppid();
            req.partnerId = wxCredencial.getPartnerid();
            req.prepayId = wxCredencial.getPrepayid();
            req.packageValue = wxCredencial.getPackageValue();
            req.nonceStr = wxCredencial.getNonceStr();
            req.timeStamp = wxCredencial.getTimeStamp();
            req.sign = wxCredencial.getSign();
            // sendReq only hands the request to WeChat; this screen shows success only when the
            // WX_PAY broadcast reaches mReceiver.
            api.sendReq(req);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK, whatever the request code, shows the success dialog; confirming it closes
        // this screen without opening the orders list.
        if (resultCode == RESULT_OK) {
            showOkAlertDialog(false, "支付成功", "感谢您的使用", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dimissOkCancelAlertDialog();
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate, so the receiver is active exactly for
        // this activity's lifetime.
        unregisterReceiver(mReceiver);
    }
}
