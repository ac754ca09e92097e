/*
 * Shows a web page inside a swipe-to-refresh layout. onAttach stores the host listener and reads
 * the URL and TITLE arguments. onCreateView calls initView, which inflates the layout. When menu
 * is set, initView also titles the page from it, hides the bar actions, wires refresh to reload
 * the current page and loads the menu's link. Otherwise onCreateView sets a fixed title and a scan
 * action. onDestroy destroys the WebView if one was set up.
 */
package com.kw.ddys.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kw.ddys.R;
import com.kw.ddys.interfaces.GoInsideListener;
import com.kw.ddys.view.CustomWebView;
import com.kw.ddys.view.MySwipeRefreshLayout;
import com.lidroid.xutils.ViewUtils;
import com.zxing.activity.CaptureActivity;

public class WebViewFragement extends BaseFragment {

    private CustomWebView webView;
    private String url;
    private String title;
    private GoInsideListener listener;

    public static WebViewFragement newInstance() {
        WebViewFragement fragment = new WebViewFragement();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // 嵌套该Fragment的Activity必须实现GoInsideListener接口
            listener = (GoInsideListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
            showToast("It must has implements GoInsideListener!");
            this.listener = null;
        }

        // url and title start as empty strings and change only when the bundle exists and holds
        // the matching key.
        Bundle bundle = getArguments();
        url = "";
        title = "";
        if (bundle != null) {
            if (bundle.containsKey("URL")) {
                url = bundle.getString("URL");
            }
            if (bundle.containsKey("TITLE")) {
                title = bundle.getString("TITLE");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView inflates the layout into v, so it runs before the title and menu are set on v.
        initView(inflater, container, savedInstanceState);
        ViewUtils.inject(this, v);
        // A menu page keeps the title and the hidden menu that initView gave it.
        if (menu != null) {
            return v;
        }
        // 初始化标题:
        initTitle(v, "个人中心");
        // The left slot is hidden with R.id.NO_ICON, and the right slot starts CaptureActivity for
        // a result.
        initMenuClick(R.id.NO_ICON, "", null, R.drawable.actionbar_homesm, "编辑", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 50001);
            }
        });

        return v;
    }

    /**
     * webView is null when menu was null, because initView then skips the lookup; the check avoids
     * calling destroy on null.
     */
    @Override
    public void onDestroy() {
        // 销毁Webview:
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    // 初始化:
    private View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.activity_webview, container, false);
        // Without a menu, only the bare layout is returned and webView stays null.
        if (menu == null) {
            return v;
        }
        // 初始化标题:
        initTitle(v, menu.getMenuValue());
        // 不显示标题栏菜单:
        initMenuClick(R.id.NO_ICON, "", null, R.id.NO_ICON, "", null);

        // 获取webview:
        webView = (CustomWebView) v.findViewById(R.id.webview);
        // 配置SwipeRefreshLayout:
        MySwipeRefreshLayout swipeLayout = (MySwipeRefreshLayout) v.findViewById(R.id.swipeLayout);
        webView.setSwipeLayout(swipeLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Reloads the address the WebView is showing now, which may differ from the link
                // first loaded after in-page navigation.
                webView.loadUrl(webView.getUrl());
            }
        });

        swipeLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.holo_blue_bright),
                ContextCompat.getColor(getActivity(), R.color.holo_green_light), ContextCompat.getColor(getActivity(),
                        R.color.holo_orange_light), ContextCompat.getColor(getActivity(), R.color.holo_red_light));

        // 加载URL页面:
        if (!TextUtils.isEmpty(menu.getLinkUrl())) {
            if (menu.getLinkUrl().startsWith("http://") || menu.getLinkUrl().startsWith("https://")) {
                webView.loadUrl(menu.getLinkUrl());
            } else {// 没有协议头时补上"http://"
                webView.loadUrl("http://" + menu.getLinkUrl());
            }
        } else {
            // 加载默认页面:
            webView.loadUrl("http://203.0.113.10:11080");
        }
        return v;
    }
}
