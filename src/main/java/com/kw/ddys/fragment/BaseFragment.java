/*
 * Base for the tab fragments. It offers xUtils POST and GET helpers that turn a path into a full
 * URL through BaseActivity.getRequestUrl. It checks login through the "isLogin" preference and
 * opens LoginActivity when the user is not logged in. It also sets up the header inside the root
 * view v. initWebView inflates a web page layout, assigns v and webView, and loads menu's link.
 * After that, onKeyDown steps back through the page's history and onDestroy releases the WebView.
 * A subclass must set menu before it calls initWebView, which reads menu without a null check.
 */
package com.kw.ddys.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalmezo.util.PreferenceUtil;
import com.dalmezo.util.ToastUtil;
import com.google.gson.Gson;
import com.kw.ddys.R;
import com.kw.ddys.activity.BaseActivity;
import com.kw.ddys.activity.LoginActivity;
import com.kw.ddys.model.ModularMenu;
import com.kw.ddys.util.SharedFileUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 旧首页各标签页的基类。v 为本页的根视图，menu 为本页对应的底部菜单（operateType 为 WEB 时本页显示
 * menu.linkUrl 的网页，见 initWebView）。请求地址与 BaseActivity 相同。
 */
public abstract class BaseFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * SharedFileUtils 不用 Context，所以在 fragment 附着之前也可以使用。
     */
    protected SharedFileUtils sharedFileUtils = new SharedFileUtils(null);
    protected Gson gson = new Gson();
    /**
     * Only initWebView assigns v here. A subclass that builds its own layout must assign v itself,
     * or initMenuClick does nothing.
     */
    protected View v;
    protected ModularMenu menu;

    /**
     * Non-null only after initWebView. While it is null, onKeyDown always returns false.
     */
    private WebView webView;

    /**
     * Each call builds a new HttpUtils and sends a POST. The callback receives the response body
     * as a String.
     */
    public void send(String path, RequestParams params, RequestCallBack<String> callBack) {
        new HttpUtils().send(HttpRequest.HttpMethod.POST, BaseActivity.getRequestUrl(path), params, callBack);
    }

    /**
     * Same as send, but with GET.
     */
    public void get(String path, RequestParams params, RequestCallBack<String> callBack) {
        new HttpUtils().send(HttpRequest.HttpMethod.GET, BaseActivity.getRequestUrl(path), params, callBack);
    }

    /**
     * The msg argument is not shown; the toast always has the same fixed text.
     */
    public void fail(HttpException error, String msg) {
        if (error != null) {
            error.printStackTrace();
        }
        showToast("网络连接失败,请稍后重试");
    }

    public void showToast(String msg) {
        ToastUtil.INSTANCE.showMessage(msg);
    }

    public boolean isLogin() {
        return PreferenceUtil.INSTANCE.getBoolean("isLogin");
    }

    /**
     * 未登录时打开登录页并返回 false。
     */
    public boolean checkLogin() {
        if (isLogin()) {
            return true;
        }
        // Fragment.startActivity throws when the fragment is not attached, so call this only while
        // it is attached.
        startActivity(new Intent(getActivity(), LoginActivity.class));
        return false;
    }

    /**
     * Does nothing if root is null or if headerTitle is missing or not a TextView.
     */
    public void initTitle(View root, String title) {
        if (root == null) {
            return;
        }
        View headerTitle = root.findViewById(R.id.headerTitle);
        if (headerTitle instanceof TextView) {
            ((TextView) headerTitle).setText(title);
        }
    }

    /**
     * 本页标题栏右侧的两个菜单（headerMenu2、headerMenu3），规则同 BaseActivity.initMenuClick。
     */
    public void initMenuClick(int res2, String text2, View.OnClickListener listener2,
                              int res3, String text3, View.OnClickListener listener3) {
        // Does nothing until v is set, so call it after the root view exists.
        if (v == null) {
            return;
        }
        BaseActivity.initHeaderMenu(v.findViewById(R.id.headerMenu2), res2, text2, listener2);
        BaseActivity.initHeaderMenu(v.findViewById(R.id.headerMenu3), res3, text3, listener3);
    }

    /**
     * 以 menu 的名称为标题、在网页中打开 menu 的链接（没有协议头时补 http://）。
     */
    public View initWebView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // v is assigned first, so that initTitle and initMenuClick can find the header views
        // inside it.
        v = inflater.inflate(R.layout.activity_webview, container, false);
        initTitle(v, menu.getMenuValue());
        // In web mode neither header slot gets a listener, so the header offers no actions.
        initMenuClick(R.id.NO_ICON, "", null, R.id.NO_ICON, "", null);
        webView = (WebView) v.findViewById(R.id.webview);
        // When the layout has no WebView or the link is empty, nothing is loaded and the page
        // stays blank.
        if (webView != null && !TextUtils.isEmpty(menu.getLinkUrl())) {
            String url = menu.getLinkUrl();
            if (url.startsWith("http://") || url.startsWith("https://")) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl("http://" + url);
            }
        }
        return v;
    }

    /**
     * 列表项为 ModularMenu 时执行该菜单的跳转。
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter, so any list whose items are ModularMenu works here.
        // Items of any other type are ignored.
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof ModularMenu) {
            ((ModularMenu) item).click(getActivity());
        }
    }

    /**
     * 返回键：网页能后退时后退并返回 true；返回 false 时宿主切回首页。
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled, and only when the page has history to go back to. In every
        // other case the key is left to the host.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed and cleared before super.onDestroy, so a later onKeyDown finds
        // it null and returns false.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
