/*
 * WebView that works with MySwipeRefreshLayout. Each scroll tells the layout whether the page is
 * at its top, and load progress reaching 100 stops the refresh spinner.
 */
package com.kw.ddys.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 与下拉刷新配合的网页：只有滚到顶部时才允许下拉，页面加载完成时结束刷新。
 */
public class CustomWebView extends WebView {
    private MySwipeRefreshLayout swipeLayout;

    public CustomWebView(Context context) {
        super(context);
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // JavaScript is turned on for every instance at construction, before any page loads.
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The null check is needed because the layout may be set after construction, or
                // not at all.
                if (newProgress == 100 && swipeLayout != null) {
                    swipeLayout.setRefreshing(false);
                }
            }
        });
    }

    public void setSwipeLayout(MySwipeRefreshLayout swipeLayout) {
        this.swipeLayout = swipeLayout;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (swipeLayout != null) {
            // t is the vertical scroll offset. Only 0 counts as the top, so pull-down refresh is
            // blocked whenever the page is scrolled down.
            swipeLayout.setCanRefresh(t == 0);
        }
    }
}
