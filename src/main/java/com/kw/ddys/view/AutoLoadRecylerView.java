/*
 * RecyclerView that calls its listener once when a downward scroll brings the last adapter item
 * into view. It then stays quiet until the caller resets the loading flag.
 */
package com.kw.ddys.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 滚到最后一项时自动加载更多。加载中不再触发，加载结束由调用方 setLoading(false)。
 */
public class AutoLoadRecylerView extends RecyclerView {

    public interface loadMoreListener {
        void onLoadMore();
    }

    private loadMoreListener loadMoreListener;
    /**
     * Set to true before onLoadMore runs, so later scroll events don't request the same page
     * again.
     */
    private boolean isLoading = false;

    public AutoLoadRecylerView(Context context) {
        super(context);
    }

    public AutoLoadRecylerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLoadRecylerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadMoreListener(loadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoading(boolean loading) {
        this.isLoading = loading;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Only downward scrolls (dy > 0) count; upward scrolls are ignored.
        if (dy <= 0 || isLoading || loadMoreListener == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // Needs a LinearLayoutManager, or a subclass such as GridLayoutManager. With any other
        // manager, loading never triggers.
        if (layoutManager instanceof LinearLayoutManager && getAdapter() != null) {
            int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            // For example, with 20 items the listener fires once position 19 is visible.
            if (lastVisible >= getAdapter().getItemCount() - 1) {
                isLoading = true;
                loadMoreListener.onLoadMore();
            }
        }
    }
}
