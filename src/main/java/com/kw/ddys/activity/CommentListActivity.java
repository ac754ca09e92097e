/*
 * Shows the comments of one article in a pull-to-refresh list that loads more pages as the user
 * scrolls. The article id comes from an intent extra and defaults to 0. The first load and each
 * refresh call requestArticleList with null, which asks for page 0 and replaces the adapter's
 * data. Load-more passes the last pager the server returned, which asks for the next page and
 * appends to the list. The pager field links the two paths: refresh resets it, and each successful
 * page that has a result list replaces it.
 */
package com.kw.ddys.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kw.ddys.R;
import com.kw.ddys.adapter.CommentListAdapter;
import com.kw.ddys.model.BaseResult;
import com.kw.ddys.model.CommentEntity;
import com.kw.ddys.model.Pager;
import com.kw.ddys.view.AutoLoadRecylerView;
import com.kw.ddys.view.MySwipeRefreshLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class CommentListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AutoLoadRecylerView.loadMoreListener {

    /**
     * Items requested per page; this count goes with every request, first page or not.
     */
    private static final int PAGESIZE = 15;
    @ViewInject(R.id.common_nodata)
    RelativeLayout commonNoData;
    @ViewInject(R.id.common_error)
    RelativeLayout commonError;
    @ViewInject(R.id.main_refresh)
    MySwipeRefreshLayout mainRefresh;
    @ViewInject(R.id.main_recycler)
    AutoLoadRecylerView mainRecycler;
    /**
     * Last page descriptor returned by the server; null means the next request fetches the first
     * page.
     */
    private Pager pager;
    private int articleId=0;
    private CommentListAdapter mAdapter;
    private List<CommentEntity> commentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        ViewUtils.inject(this);
        Bundle extras = getIntent().getExtras();
        if (extras!=null){
            if (extras.containsKey("articleId")){
               articleId = extras.getInt("articleId");
            }
        }
        initTitle("评论列表");
        initBackClick(R.id.NO_RES, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
    }

    private void initView() {
        mainRefresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.holo_blue_bright), ContextCompat.getColor(this, R.color.holo_green_light), ContextCompat.getColor(this, R.color.holo_orange_light), ContextCompat.getColor(this, R.color.holo_red_light));
        mainRefresh.setOnRefreshListener(this);
        mainRecycler.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CommentListAdapter(this);
        mainRecycler.setAdapter(mAdapter);
        mainRecycler.setLoadMoreListener(this);
        // The initial load takes the same first-page path as pull-to-refresh.
        requestArticleList(null);
    }

    @Override
    public void onRefresh() {
        // Clearing the field before the request means that if this request fails, the next
        // load-more also starts again from page 0 and replaces the list.
        pager = null;
        requestArticleList(pager);
    }

    @Override
    public void onLoadMore() {
        requestArticleList(pager);
    }
    /**
     * The parameter shadows the field: the callback uses the parameter to tell the first page from
     * later ones, and writes the field through CommentListActivity.this.
     */
    public void requestArticleList(final Pager pager) {
        RequestParams params = new RequestParams();
        if (pager == null) {
            params.addBodyParameter("curPage", "0");
            params.addBodyParameter("pageSize", "" + PAGESIZE);
        } else {
            // Example: if the last response reported curPage 2, the next request asks for curPage
            // 3.
            params.addBodyParameter("curPage", "" + (pager.curPage + 1));
            params.addBodyParameter("pageSize", "" + PAGESIZE);
        }
        params.addBodyParameter("articleId", ""+articleId);
        send("/yuesaoClient/information/v1/qryArticleCommentList", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.statusCode == 200) {
                    Gson gson = new Gson();
                    BaseResult<Pager<CommentEntity>> result = gson.fromJson(responseInfo.result,
                            new TypeToken<BaseResult<Pager<CommentEntity>>>() {
                            }.getType());
                    if ("1".equals(result.isSuccess)) {
                        if (result.data.result != null) {
                            com.kw.ddys.util.ViewUtils.setViewVisibility(commonError, false);
                            // First page: replace the list, and show the empty view only when the
                            // server returned zero comments.
                            if (pager == null) {
                                if (result.data.result.size() == 0) {
                                    com.kw.ddys.util.ViewUtils.setViewVisibility(commonNoData, true);
                                } else {
                                    com.kw.ddys.util.ViewUtils.setViewVisibility(commonNoData, false);
                                }
                                stopLoadStatus(true);
                                chageListDatas(true, result.data.result);
                            } else {
                                // Later page: append the rows and leave the empty view as it was.
                                stopLoadStatus(false);
                                chageListDatas(false, result.data.result);
                            }
                            // Stored after the adapter update so the next load-more counts from
                            // this page.
                            CommentListActivity.this.pager = result.data;
                        }

                    }else{
                        showToast(result.message);
                        // pager == null picks the spinner to stop: the swipe indicator for a
                        // first-page load, the list's load-more state otherwise.
                        stopLoadStatus(pager == null);
                        com.kw.ddys.util.ViewUtils.setViewVisibility(commonError,true);
                    }

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                fail(error, msg);
                stopLoadStatus(pager == null);
                com.kw.ddys.util.ViewUtils.setViewVisibility(commonError,true);
            }
        });
    }

    /**
     * 更新评论列表数据
     *
     * @param isRefresh
     * @param data
     */
    private void chageListDatas(boolean isRefresh, List<CommentEntity> data) {
        if (mAdapter != null) {
            // A refresh replaces every row through changeData; otherwise addData appends the new
            // page.
            if (isRefresh) {
                mAdapter.changeData(data);
            } else {
                mAdapter.addData(data);
            }
        }
    }

    /**
     * 停止刷新
     *
     * @param isRefresh
     */
    private void stopLoadStatus(boolean isRefresh) {
        // If isRefresh is true but there is no swipe layout, control falls through and clears the
        // recycler's loading flag instead.
        if (isRefresh && mainRefresh != null) {
            mainRefresh.setRefreshing(false);
        } else if (mainRecycler != null) {
            mainRecycler.setLoading(false);
        }
    }
}
