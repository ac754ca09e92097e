/*
 * Requests a code for a phone number, then resets the password with it. The code button sends the
 * number and a fixed type. Submit checks the fields locally, then sends phone, code and new
 * password while a loading dialog shows. Each server reply's message appears as a toast, and only
 * a reset whose isSuccess is "1" closes the screen.
 */
package com.kw.ddys.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.kw.ddys.R;
import com.kw.ddys.model.BaseResult;
import com.kw.ddys.util.MyProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 忘记密码：手机号收验证码后设新密码。调用方可用 "PHONE" 预填号码；成功时以 RESULT_OK 把号码放在 "PHONE" 中返回。
 */
public class ModifyPasswordActivity extends BaseActivity {
    private Dialog mDialog;

    @ViewInject(R.id.ed_phone)
    private EditText ed_phone;
    @ViewInject(R.id.ed_code)
    private EditText ed_code;
    @ViewInject(R.id.ed_pwd)
    private EditText ed_pwd;
    @ViewInject(R.id.ed_pwd_confirm)
    private EditText ed_pwd_confirm;
    @ViewInject(R.id.btn_code)
    private Button btn_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        // Must follow setContentView so xUtils finds the annotated views and links the @OnClick
        // methods to this layout.
        ViewUtils.inject(this);
        initTitle("找回密码");
        initBackClick(R.id.NO_RES, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Extras may be absent; the number is prefilled only when the key exists.
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("PHONE")) {
            ed_phone.setText(b.getString("PHONE"));
        }
    }

    @OnClick(R.id.btn_code)
    public void onCodeClick(View v) {
        // Only the trimmed length is checked, so any 11 characters pass, digits or not.
        if (ed_phone.getText().toString().trim().length() != 11) {
            showToast("请输入11位的手机号码");
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("phoneNumber", ed_phone.getText().toString().trim());
        params.addBodyParameter("valiType", "ModifyPwdValiType");
        send("/yuesaoClient/cust/login/v1/getPhoneValicode", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A non-200 reply shows nothing. The toast shows the server's message, and "" +
                // turns a null message into the text "null".
                if (responseInfo.statusCode == 200) {
                    BaseResult<String> result = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<String>>() {
                    }.getType());
                    showToast("" + result.message);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                fail(error, msg);
            }
        });
    }

    @OnClick(R.id.btn_submit)
    public void onSubmitClick(View v) {
        // The checks run in order and stop at the first failure, so only one toast appears. Phone
        // and code are trimmed, but the passwords are compared and sent untrimmed, so "abc " and
        // "abc" differ.
        if (ed_phone.getText().toString().trim().length() != 11) {
            showToast("请输入11位的手机号码");
        } else if (TextUtils.isEmpty(ed_code.getText())) {
            showToast("请输入验证码");
        } else if (TextUtils.isEmpty(ed_pwd.getText())) {
            showToast("请输入新密码");
        } else if (!ed_pwd.getText().toString().equals(ed_pwd_confirm.getText().toString())) {
            showToast("两次输入的密码不一致，请检查");
        } else {
            requestResetPassword(ed_phone.getText().toString().trim(), ed_code.getText().toString().trim(),
                    ed_pwd.getText().toString());
        }
    }

    /**
     * phoneNo is final because the callback hands it back in the result intent.
     */
    private void requestResetPassword(final String phoneNo, String code, String newPassword) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("phoneNumber", phoneNo);
        params.addBodyParameter("valiCode", code);
        params.addBodyParameter("newPassword", newPassword);
        send("/yuesaoClient/cust/login/v1/resetPassword", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading dialog is created when xUtils starts the request and dismissed in
                // both onSuccess and onFailure. Since it is cancelable, the user can close it
                // without stopping the request.
                mDialog = MyProgressDialog.createLoadingDialog(ModifyPasswordActivity.this, "正在提交...");
                mDialog.setCancelable(true);
                mDialog.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mDialog.dismiss();
                if (responseInfo.statusCode == 200) {
                    BaseResult<String> result = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<String>>() {
                    }.getType());
                    showToast("" + result.message);
                    // Any other isSuccess value keeps the screen open, and the toast is the only
                    // feedback.
                    if ("1".equals(result.isSuccess)) {
                        Intent intent = new Intent();
                        intent.putExtra("PHONE", phoneNo);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mDialog.dismiss();
                fail(error, msg);
            }
        });
    }
}
