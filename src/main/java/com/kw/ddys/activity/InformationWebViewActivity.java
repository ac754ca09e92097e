/*
 * Shows a web page, usually an article, in a pull-to-refresh web view, and lets a logged-in user
 * toggle whether the article is saved. initView reads URL, TITLE and articleId from the intent,
 * normalises the URL and loads it, then asks the server for the current saved state.
 * requestAddYuesaoCollection sends the query, add and cancel operations, keeps the returned value
 * in articleCollected and redraws the header menu from it. onClick reads that field to choose
 * between add and cancel, so it must reflect the last server answer.
 */
package com.kw.ddys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.reflect.TypeToken;
import com.kw.ddys.R;
import com.kw.ddys.model.BaseResult;
import com.kw.ddys.view.CustomWebView;
import com.kw.ddys.view.MySwipeRefreshLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class InformationWebViewActivity extends BaseActivity implements View.OnClickListener {

    private CustomWebView webView;
    /**
     * "-1" or empty means not saved; any other value is what the server returned for a saved
     * article. It starts as "-1", so a first tap before the query answers sends add.
     */
    private String articleCollected="-1";
    private int articleId=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // The header starts in the not-saved state until the query answers.
        initMenuClick(R.id.NO_ICON, null, null,R.drawable.actionbar_unfavorite, "收藏",this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy, so it is released while the activity
        // is still being torn down.
        webView.destroy();
        super.onDestroy();
    }

    private void initView() {
        webView = (CustomWebView) findViewById(R.id.webview);
        MySwipeRefreshLayout swipeLayout = (MySwipeRefreshLayout) findViewById(R.id.swipeLayout);
        webView.setSwipeLayout(swipeLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the page now shown, which may differ from the one passed in the
                // intent.
                webView.loadUrl(webView.getUrl());
            }
        });
        swipeLayout.setColorSchemeColors(ContextCompat.getColor(getBaseContext(), R.color.holo_blue_bright), ContextCompat.getColor(getBaseContext(), R.color.holo_green_light), ContextCompat.getColor(getBaseContext(), R.color.holo_orange_light), ContextCompat.getColor(getBaseContext(), R.color.holo_red_light));


        String url = "";
        String title = "";

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("URL")) {
                url = bundle.getString("URL");
            }
            if (bundle.containsKey("TITLE")) {
                title = bundle.getString("TITLE");
            }
            if (bundle.containsKey("articleId")) {
                articleId = bundle.getInt("articleId");
            }
        }

        if (TextUtils.isEmpty(title)) {
            initTitle("");
        } else {
            initTitle(title);
        }
        initBackClick(R.id.NO_RES, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("跳的URL =" + url);
                // Every link is consumed here: tel: and mailto: links are ignored, and all others
                // load in this same view instead of leaving the app.
                if (url.startsWith("tel:") || url.startsWith("mailto:")) {

                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                webView.loadUrl(url);
            } else if (!url.startsWith("mailto:") && !url.startsWith("tel:")) {
                webView.loadUrl("http://" + url);
            }
        } else {
            webView.loadUrl("http://portal.example/static/products.html");
        }
        // The saved-state query only runs for logged-in users, because it sends the stored
        // CustomerId.
        if (isLogin()) {
            requestAddYuesaoCollection("qry");

        }

    }

    /**
     * 添加/取消/查询 文章收藏
     *
     * @param operType
     */
    private void requestAddYuesaoCollection(final String operType) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("articleId", "" + articleId);
        params.addBodyParameter("customerId", sharedFileUtils.getString("CustomerId"));
        params.addBodyParameter("operType", operType);
        send("/yuesaoClient/cust/collection/v1/operArticleCollection", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.statusCode == 200) {
                    BaseResult<String> result = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<String>>() {
                    }.getType());
                    // A query updates the menu silently; only add and cancel show the server's
                    // message.
                    if ("add".equals(operType)||"cancel".equals(operType)) {
                        showToast("" + result.message);
                    }
                    if ("1".equals(result.isSuccess)) {
                        // On success, result.data becomes the new state and the menu is rebuilt
                        // with the matching icon and label.
                        articleCollected=result.data;
                        if (!TextUtils.isEmpty(articleCollected) && !"-1".equals(articleCollected)) {
                            initMenuClick(R.id.NO_ICON, null, null,R.drawable.actionbar_favorite, "已收藏",InformationWebViewActivity.this);
                        } else {
                            initMenuClick(R.id.NO_ICON, null, null,R.drawable.actionbar_unfavorite, "收藏",InformationWebViewActivity.this);
                        }
                    } else {
                        // On failure, articleCollected and the menu stay as they were.
                        showToast("" + result.message);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                fail(error, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.headerMenu3://收藏
                if (isLogin()) {
                    // The choice of cancel or add comes from the state before the request; the
                    // request runs asynchronously, so the comment list opens at once.
                    if(!TextUtils.isEmpty(articleCollected)&& !"-1".equals(articleCollected)){
                        requestAddYuesaoCollection("cancel");
                    }else{
                        requestAddYuesaoCollection("add");
                    }
                    intent= new Intent(this,CommentListActivity.class);
                    intent.putExtra("articleId",articleId);
                    startActivity(intent);
                } else {
                    // Not logged in: the login screen is started for a result, and any activities
                    // above an existing login screen in the task are cleared.
                    intent = new Intent(this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent,50002);
                }

                break;
        }
    }


}
