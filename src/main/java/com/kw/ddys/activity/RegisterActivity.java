/*
 * Registration screen: the user enters an 11-digit phone number, asks the server for an SMS code,
 * then submits phone, code and password to register. While the activity is started, an SMS
 * receiver is registered in onStart and unregistered in onStop, and it fills the code field with a
 * four-digit number taken from each incoming message. A successful code request starts a 60-second
 * TimeCount that keeps the code button disabled and shows the seconds left. Both requests share
 * mDialog, which each callback cancels, and a successful registration returns RESULT_OK with the
 * phone number to the caller.
 */
package com.kw.ddys.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kw.ddys.R;
import com.kw.ddys.model.BaseResult;
import com.kw.ddys.model.LoginInfo;
import com.kw.ddys.util.MyProgressDialog;
import com.kw.ddys.util.SMSBroadcastReceiver;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {
    private Context context;

    /**
     * Loaded in initView from the shared preference key "deviceId".
     */
    private String deviString;
    private final int LOGIN = 1;
    private final int NEWLOGIN = 2;
    private final int CODE = 3;
    private final int BIND_RETRY = 4;
    private LoginInfo loginInfo;
    private Dialog mDialog;
    private TimeCount timeCount;
    /**
     * Broadcast action the system sends for an incoming SMS; the filter in onStart listens for it.
     */
    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private SMSBroadcastReceiver mSMSBroadcastReceiver;
    @ViewInject(R.id.ed_phone)
    private EditText ed_phone;
    @ViewInject(R.id.ed_pwd)
    private EditText ed_pwd;
    @ViewInject(R.id.ed_pwd_confirm)
    private EditText ed_pwd_confirm;
    @ViewInject(R.id.ed_code)
    private EditText ed_code;
    @ViewInject(R.id.btn_code)
    private TextView btn_code;
    @ViewInject(R.id.btn_register)
    private Button btn_register;

    private TelephonyManager tm = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ViewUtils.inject(this);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSMSBroadcastReceiver = new SMSBroadcastReceiver();
        //实例化过滤器IntentFilter
        IntentFilter filter = new IntentFilter(ACTION);
        // Highest priority, so for an ordered broadcast this receiver runs before receivers with
        // lower priority.
        filter.setPriority(Integer.MAX_VALUE);
        //注册广播
        this.registerReceiver(mSMSBroadcastReceiver, filter);
        // Replaces the code field with the extracted code; a message with no standalone four-digit
        // number yields "" and clears the field.
        mSMSBroadcastReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {
            @Override
            public void onReceived(String message) {
                ed_code.setText(RegisterActivity.getDynamicPassword(message));
            }
        });
    }

    private void initView() {
        context = this;
        initTitle("用户注册");
        initBackClick(R.id.NO_RES, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        deviString = sharedFileUtils.getString("deviceId");
        Bundle b = this.getIntent().getExtras();
        // A caller can pass PHONE to prefill the number, the same key this activity returns on
        // success.
        if (b != null && b.containsKey("PHONE")) {
            ed_phone.setText(b.getString("PHONE"));
        }
    }

    /**
     * 注册按钮
     *
     * @param v
     */
    @OnClick(R.id.btn_register)
    public void onRegisterClick(View v) {
        // Checks run in order and stop at the first failure: phone length after trimming,
        // non-empty code, then password equals confirmation (untrimmed, so two empty passwords
        // pass).
        if (ed_phone.getText().toString().trim().length() != 11) {
            showToast("请输入11位的手机号码");
        } else if (TextUtils.isEmpty(ed_code.getText())) {
            showToast("请输入验证码");
        } else if (!ed_pwd.getText().toString().equals(ed_pwd_confirm.getText().toString())) {
            showToast("两次输入的密码不一致，请检查");
        } else {
            // Kept in mDialog so the request callback can cancel it when the response or failure
            // arrives.
            mDialog = MyProgressDialog.createLoadingDialog(context, "正在提交...");
            mDialog.setCancelable(true);
            mDialog.show();
            requestRegister(ed_phone.getText().toString().trim(), ed_code.getText().toString().trim(), ed_pwd.getText().toString());
        }
    }

    /**
     * 获取验证码按钮
     *
     * @param v
     */
    @OnClick(R.id.btn_code)
    public void onCodeClick(View v) {
        if (ed_phone.getText().toString().trim().length() == 11) {
            mDialog = MyProgressDialog.createLoadingDialog(context, "获取中...");
            mDialog.setCancelable(true);
            mDialog.show();
            requestCode(ed_phone.getText().toString().trim());
        } else {
            showToast(getResources().getString(R.string.msg_phone_error));
        }
    }

    /**
     * 获取验证码
     *
     * @param phoneNo
     */
    public void requestCode(final String phoneNo) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("phoneNumber", phoneNo);
        params.addBodyParameter("valiType", "LoginValiType");
        send("/yuesaoClient/cust/login/v1/getPhoneValicode", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // Disabled when the request starts so repeated taps send nothing more; it is
                // re-enabled on failure or a rejected request, otherwise TimeCount takes over.
                btn_code.setEnabled(false);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mDialog.cancel();
                // Only a 200 response is parsed; any other status just closes the dialog.
                if (responseInfo.statusCode == 200) {
                    Gson gson = new Gson();
                    BaseResult<String> baseResult = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<String>>() {
                    }.getType());
                    // isSuccess is compared as the string "1"; any other value shows the server's
                    // message.
                    if ("1".equals(baseResult.isSuccess)) {
                        // 60000 ms in total with a tick every 1000 ms, so the button counts down
                        // about 60 times before onFinish.
                        timeCount = new TimeCount(60000, 1000);
                        timeCount.start();
                    } else {
                        btn_code.setEnabled(true);
                        showToast(baseResult.message);
                    }

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mDialog.cancel();
                btn_code.setEnabled(true);
                fail(error, msg);
            }
        });
    }

    public void requestRegister(String userName, String code, String pwd) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("phoneNumber", userName);
        params.addBodyParameter("password", pwd);
        params.addBodyParameter("valiCode", code);
        send("/yuesaoClient/cust/login/v1/register", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Cancelled first so the dialog closes on both success and rejection.
                mDialog.cancel();
                if (responseInfo.statusCode == 200) {
                    Gson gson = new Gson();
                    BaseResult<String> baseResult = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<String>>() {
                    }.getType());
                    if ("1".equals(baseResult.isSuccess)) {
                        Intent intent = new Intent();
                        // Returns the trimmed phone under PHONE, the same key initView reads, so
                        // the caller can prefill it.
                        intent.putExtra("PHONE", ed_phone.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        showToast(baseResult.message);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mDialog.cancel();
                fail(error, msg);
            }
        });
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // Re-enables the button and swaps the countdown for the "get again" text.
            btn_code.setEnabled(true);
            btn_code.setText(getResources().getString(R.string.msg_code_again));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_code.setEnabled(false);
            // Integer division gives whole seconds: 59400 ms left shows "59".
            btn_code.setText(millisUntilFinished / 1000 + "");
        }
    }

    /**
     * 功能：获取动态口令
     *
     * @param message
     * @return
     */
    public static String getDynamicPassword(String message) {
        // Matches exactly four digits with no digit on either side: in "code 1234, valid 10
        // minutes" only "1234" matches, while "123456" gives no match.
        Pattern continuousNumberPattern = Pattern.compile("(?<![0-9])([0-9]{4})(?![0-9])");
        Matcher m = continuousNumberPattern.matcher(message);
        String dynamicPassword = "";
        // Each match overwrites the previous one, so the last one wins: "5678 ... 1234" returns
        // "1234"; no match returns "".
        while (m.find()) {
            System.out.print(m.group());
            dynamicPassword = m.group();
        }
        return dynamicPassword;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so each start creates and registers a new
        // receiver and each stop removes it.
        this.unregisterReceiver(mSMSBroadcastReceiver);
    }
}
