/*
 * Wraps SwipeRefreshLayout so the pull-to-refresh gesture can be switched off. While canRefresh is
 * false, touches are never intercepted, so drags go to the child instead, such as a page not yet
 * scrolled to its top.
 */
package com.kw.ddys.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 下拉刷新布局。setCanRefresh(false) 时不接下拉手势（如网页未滚到顶部时）。
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Starts true, so refresh works until a caller turns it off.
     */
    private boolean canRefresh = true;

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canRefresh) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
