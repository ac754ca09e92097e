/*
 * Loads a month chart for the id in the arguments and hands it to the view. The response data
 * becomes a JSON tree through the presenter's mapper, is printed as a string, parsed by JsonUtils
 * and passed to showChart. Errors go to ErrorHandler through an ActionAdapter, and the
 * subscription is registered with the UI's subscriptions.
 */
package com.kw.ddys.ui.yuesao;

import com.dalmezo.ui.LifecycleProvider;
import com.dalmezo.util.JsonUtils;
import com.garravio.base.ui.base.BasePresenter;

import java.util.HashMap;

import unnamed.Action1;
import unnamed.Api;
import unnamed.MonthChartResponse;
import unnamed.Observable;
import unnamed.RxUtils;

public final class MonthChartPresenter extends BasePresenter<MonthChartView> {
    private HashMap viewCache;

    /**
     * Returns the presenter's UI; the success action calls it to reach showChart.
     */
    public static final MonthChartView uiOf(MonthChartPresenter presenter) {
        return presenter.getUi();
    }

    @Override
    public void loadData() {
        Observable monthChart;
        long id = getArguments().getLong("id");
        int role = getArguments().getInt("role");
        // Role 2 selects the role-specific endpoint; every other role value uses getMonthChart.
        switch (role) {
            case 2:
                monthChart = Api.service.getRoleMonthChart(id);
                break;
            default:
                monthChart = Api.service.getMonthChart(id);
                break;
        }
        RxUtils.addSubscription(monthChart.a(RxUtils.bindLifecycle((LifecycleProvider) this)).a(new Action1<MonthChartResponse>() {
            @Override
            public void call(MonthChartResponse it) {
                uiOf(MonthChartPresenter.this).showChart(JsonUtils.Companion.parse(MonthChartPresenter.this.getJsonMapper().toTree(it.getData()).toString()));
            }
        }, new ActionAdapter(ErrorHandler.INSTANCE)), getUi().getSubscriptions());
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
