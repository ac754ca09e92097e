/*
 * Groups a service's brief text with two lists, one of BabyNumBean and one of ServiceDay entries,
 * in a mutable Serializable bean. Both lists are stored and returned as the same references passed
 * in, with no copy, so edits through any holder of a list show up here.
 */
package com.kw.ddys.model;

import java.io.Serializable;
import java.util.List;

/**
 * Package Name: com.kw.ddys.model
 * Des:月嫂服务信息的封装
 */

public class YuesaoServiceInfo implements Serializable {
    private String serviceBrief;
    private List<BabyNumBean> babyNumList;
    private List<ServiceDay> serviceDayList;

    public YuesaoServiceInfo(){}

    /**
     * Either list may be null. Nothing here turns null into an empty list, so readers of
     * getBabyNumList or getServiceDayList need to handle both cases.
     */
    public YuesaoServiceInfo(String serviceBrief, List<BabyNumBean> babyNumList, List<ServiceDay> serviceDayList) {
        this.serviceBrief = serviceBrief;
        this.babyNumList = babyNumList;
        this.serviceDayList = serviceDayList;
    }

    public String getServiceBrief() {
        return serviceBrief;
    }

    public void setServiceBrief(String serviceBrief) {
        this.serviceBrief = serviceBrief;
    }

    public List<BabyNumBean> getBabyNumList() {
        return babyNumList;
    }

    public void setBabyNumList(List<BabyNumBean> babyNumList) {
        this.babyNumList = babyNumList;
    }

    public List<ServiceDay> getServiceDayList() {
        return serviceDayList;
    }

    public void setServiceDayList(List<ServiceDay> serviceDayList) {
        this.serviceDayList = serviceDayList;
    }

    @Override
    public String toString() {
        return "YuesaoServiceInfo{" +
                "serviceBrief='" + serviceBrief + '\'' +
                ", babyNumList=" + babyNumList +
                ", serviceDayList=" + serviceDayList +
                '}';
    }
}
