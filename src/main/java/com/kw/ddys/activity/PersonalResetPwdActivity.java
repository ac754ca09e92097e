/*
 * Lets a logged-in user change their password. The register button checks the three injected
 * fields, then requestModifyPwd posts the customer id and the old and new passwords through send,
 * with a loading dialog shown while the request runs. A parsed 200 response has its message
 * toasted, and the screen closes only when isSuccess is "1". A second button opens
 * ModifyPasswordActivity with the stored login name for the forgotten-password path.
 */
package com.kw.ddys.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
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

public class PersonalResetPwdActivity extends BaseActivity {
	@ViewInject(R.id.ed_pwd_old)
	private EditText ed_pwd_old;
	@ViewInject(R.id.ed_pwd)
	private EditText ed_pwd;
	@ViewInject(R.id.ed_pwd_confirm)
	private EditText ed_pwd_confirm;
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_reset_pwd);
		// Injection must follow setContentView so the ViewInject fields and OnClick handlers bind
		// to views of this layout.
		ViewUtils.inject(this);
		initTitle("修改密码");
		initBackClick(R.id.NO_RES, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@OnClick(R.id.bt_register)
	public void onRegisterClick(View view){
		// Checks run in order and only the first failure is toasted; e.g. a blank old password
		// plus mismatched new ones reports only the missing old password. Whitespace-only input
		// counts as empty because of trim.
		if(TextUtils.isEmpty(ed_pwd_old.getText().toString().trim())){
			showToast("请输入原始密码");
		}else if(TextUtils.isEmpty(ed_pwd.getText().toString().trim())){
			showToast("请输入新密码");
		}else if(TextUtils.isEmpty(ed_pwd_confirm.getText().toString().trim())){
			showToast("请确认新密码");
		}else if(!ed_pwd.getText().toString().trim().equals(ed_pwd_confirm.getText().toString().trim())){
			showToast("两次输入的新密码不一致，请检查");
		}else{
			// The checks above use the trimmed field text, the same values that are sent.
			requestModifyPwd(sharedFileUtils.getString("CustomerId"), ed_pwd_old.getText().toString().trim(), ed_pwd.getText().toString().trim());
		}
	}

	/**
	 * 请求网络，修改密码
	 * @param customerId		用户ID
	 * @param oldPassword		原始密码
	 * @param newPassword		新密码
	 */
	private void requestModifyPwd(String customerId, String oldPassword,
			String newPassword) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("customerId", customerId);
		params.addBodyParameter("newPassword", newPassword);
		params.addBodyParameter("oldPassword", oldPassword);
		send("/yuesaoClient/cust/login/v1/modifyPassword", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				// A dialog still showing from an earlier submit is dismissed before the field is
				// overwritten, so its reference is not lost while it stays on screen.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = MyProgressDialog.createLoadingDialog(PersonalResetPwdActivity.this, "正在提交...");
				dialog.setCancelable(true);
				dialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Only status 200 is parsed; any other status dismisses the dialog without a
				// toast.
				if (responseInfo.statusCode==200) {
					Gson gson=new Gson();
					// The anonymous TypeToken keeps the generic argument so Gson builds a
					// BaseResult of String.
					BaseResult<String> responseResult=gson.fromJson(responseInfo.result, new TypeToken<BaseResult<String>>(){}.getType());
					showToast(responseResult.message);
					// The server message is toasted either way; on any other isSuccess value the
					// user stays on this screen to retry.
					if ("1".equals(responseResult.isSuccess)) {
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
	
	@OnClick(R.id.bt_forget_pwd)
	public void onForgetPwdClick(View view){
		Intent intent=new Intent(getBaseContext(),ModifyPasswordActivity.class);
		intent.putExtra("PHONE", sharedFileUtils.getString("LoginName"));
		// The result of the reset screen comes back under request code 50004.
		startActivityForResult(intent, 50004);
	}
}
