/*
 * Collects a suggestion and optional contact details and posts them to the server. initView looks
 * up the views by id, and a single onClick handles both the submit button and the header menu. The
 * screen closes when the server answers with success; network failures are handed to fail.
 */
package com.kw.ddys.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kw.ddys.R;
import com.kw.ddys.model.BaseResult;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener{
    private TextView contactInfomation;
    private Button btnSubmit;
    private TextView suggestContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        initTitle("意见反馈");
        // This activity is passed in as the listener, so header taps also arrive in onClick below.
        initBackClick(R.id.NO_RES, FeedBackActivity.this);
        suggestContent = (TextView) findViewById(R.id.suggest_content);
        contactInfomation = (TextView) findViewById(R.id.contact_infomation);
        btnSubmit = (Button) findViewById(R.id.btn_submit_suggestion);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * 提交意见反馈回服务器
     */
    private void requestSubmitSuggestion() {
        // Only the suggestion text is required; empty contact information is still sent, as an
        // empty string.
        if(TextUtils.isEmpty(suggestContent.getText())){
            showToast("请填写您宝贵的建议");
        }else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("contactInfomation", contactInfomation.getText().toString());
            params.addBodyParameter("suggestContent", suggestContent.getText().toString());
            // userType is always sent, with an empty value.
            params.addBodyParameter("userType", "");
            send("/yuesaoClient/cust/submitSuggestion", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The status code is not checked here; whatever body arrives is parsed as
                    // BaseResult<Long>, and its message is shown.
                    Gson gson = new Gson();
                    BaseResult<Long> result = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<Long>>() {
                    }.getType());
                    showToast("" + result.message);
                    // Success is the string "1"; any other value keeps the screen open so the user
                    // can try again.
                    if ("1".equals(result.isSuccess)) {
                        finish();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    fail(error, msg);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_suggestion:
                requestSubmitSuggestion();
                break;
            case R.id.headerMenu1:
                finish();
                // The slide animation is set right after finish so it replaces the default closing
                // transition.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                break;
            default:
                break;

        }
    }
}
