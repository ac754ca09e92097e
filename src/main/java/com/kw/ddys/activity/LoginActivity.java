/*
 * Collects a phone number and password, checks them locally, and posts them with the push client
 * id to the login endpoint. When the response's isSuccess is "1", it stores a login flag, the
 * phone number and the customer id in sharedFileUtils and finishes with RESULT_OK. Any other
 * answer sets RESULT_CANCELED and leaves the screen open for another try. The register and
 * forgot-password buttons open other screens under request codes 50003 and 50004. The phone number
 * those screens return is copied back into the phone field by onActivityResult.
 */
package com.kw.ddys.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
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

public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.ed_phone)
    private EditText ed_phone;

    @ViewInject(R.id.ed_code)
    private EditText ed_code;

    @ViewInject(R.id.btn_register)
    private Button btnRegister;

    @ViewInject(R.id.btn_login)
    private Button btnLogin;

    private final int LOGIN=1;
    private final int NEWLOGIN=2;
    private final int CODE=3;
    private final int BIND_RETRY=4;

    private Context context;

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewUtils.inject(this);

        initTitle("用户登录");
        // Leaving through the back control reports RESULT_CANCELED, so the caller can tell an
        // abandoned login from a successful one.
        initBackClick(R.id.NO_RES, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @OnClick(R.id.btn_login)
    public void onLoginClick(View v){
        context = this;
        // Only the length of the trimmed text is checked, not that every character is a digit, so
        // any 11 characters left after trimming pass.
        if (ed_phone.getText().toString().trim().length()!=11){
            showToast("请输入11位的手机号码");
            return;
        }else if (TextUtils.isEmpty(ed_code.getText())){
            showToast("请输入密码");
            return;
        }
        requestLogin(ed_phone.getText().toString().trim(),ed_code.getText().toString().trim());
    }

    @OnClick(R.id.btn_register)
    public void onCodeClick(View v){
        Intent i = new Intent(getBaseContext(), RegisterActivity.class);
        // The phone field is passed along only when it already holds text, so the register screen
        // can prefill it.
        if(null != ed_phone && !TextUtils.isEmpty(ed_phone.getText())) {
            i.putExtra("PHONE", ed_phone.getText().toString());
        }
        // Request code 50003 is the value onActivityResult matches to refill the phone field.
        startActivityForResult(i, 50003);
    }

    @OnClick(R.id.btn_forget_password)
    public void onForgetPwdClick(View v){
        Intent i = new Intent(getBaseContext(), ModifyPasswordActivity.class);
        if(null != ed_phone && !TextUtils.isEmpty(ed_phone.getText())) {
            i.putExtra("PHONE", ed_phone.getText().toString());
        }
        startActivityForResult(i, 50004);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK answers from the two screens launched here replace the phone field with
        // their PHONE extra; every other request code or result is ignored.
        if(requestCode==50003 && resultCode == RESULT_OK) {
            if(null != ed_phone) {
                ed_phone.setText(data.getStringExtra("PHONE"));
            }
        } else if(requestCode==50004 && resultCode == RESULT_OK) {
            if(null != ed_phone) {
                ed_phone.setText(data.getStringExtra("PHONE"));
            }
        }
    }

    public  void requestLogin(String userName,String code){
        RequestParams params = new RequestParams();
        params.addBodyParameter("phoneNumber",userName);
        // A final copy lets the anonymous callback read the phone number when the response
        // arrives.
        final String loginName = userName;
        params.addBodyParameter("password", code);
        // The push SDK's client id goes with the login, and the channel type is fixed to Android.
        params.addBodyParameter("clientId", PushManager.getInstance().getClientid(getBaseContext()));
        params.addBodyParameter("channelType", "Android");
        send("/yuesaoClient/cust/login/v1/userLogin", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // Any dialog left over from an earlier request is closed first, so the field never
                // holds more than one dialog that is still showing.
                if (dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                }
                dialog = MyProgressDialog.createLoadingDialog(LoginActivity.this, "登陆中,请稍后...");
                dialog.setCancelable(true);
                dialog.show();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                }
                // A non-200 status only closes the dialog: there is no toast and no result is set.
                if (responseInfo.statusCode==200){
                    Gson gson = new Gson();
                    BaseResult<String> result = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<String>>(){}.getType());
                    showToast(""+result.message);
                    // The server's message is shown whether or not the login succeeded; success is
                    // the string "1", not a boolean.
                    if ("1".equals(result.isSuccess)) {
                        sharedFileUtils.putBoolean("isLogin",true);
                        // LoginName is the phone number sent with this request. The customer id
                        // comes from result.data.
                        sharedFileUtils.putString("LoginName",loginName);
                        sharedFileUtils.putString("CustomerId",result.data);
                        setResult(RESULT_OK);
                        finish();
                    }else{
                        setResult(RESULT_CANCELED);
                    }
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Error reporting is left to BaseActivity's fail, and the result is marked
                // cancelled so a caller sees no login.
                fail(error,msg);
                setResult(RESULT_CANCELED);
            }
        });
    }
}
