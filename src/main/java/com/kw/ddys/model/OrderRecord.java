/*
 * Holds one entry of an order's handling history: the event, who handled it (name and type) and
 * when, all as strings. Instances come either from the no-argument constructor plus setters or
 * from the all-fields constructor, and toString quotes each value.
 */
package com.kw.ddys.model;

import java.io.Serializable;

/**
 * 订单记录实体类
 */
public class OrderRecord implements Serializable {

    /**
     * All four fields are plain strings with no format checks; dealTime in particular stays text
     * and is never parsed into a date.
     */
    private String dealEvent;
    private String dealPartyName;
    private String dealPartyType;
    private String dealTime;

    public OrderRecord() {
    }

    /**
     * Arguments go in the order event, party name, party type, time. All four are strings, so
     * swapping two of them still compiles.
     */
    public OrderRecord(String dealEvent, String dealPartyName, String dealPartyType, String dealTime) {
        this.dealEvent = dealEvent;
        this.dealPartyName = dealPartyName;
        this.dealPartyType = dealPartyType;
        this.dealTime = dealTime;
    }

    public String getDealEvent() {
        return dealEvent;
    }

    public void setDealEvent(String dealEvent) {
        this.dealEvent = dealEvent;
    }

    public String getDealPartyName() {
        return dealPartyName;
    }

    public void setDealPartyName(String dealPartyName) {
        this.dealPartyName = dealPartyName;
    }

    public String getDealPartyType() {
        return dealPartyType;
    }

    public void setDealPartyType(String dealPartyType) {
        this.dealPartyType = dealPartyType;
    }

    public String getDealTime() {
        return dealTime;
    }

    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }

    @Override
    public String toString() {
        return "OrderRecord{" +
                "dealEvent='" + dealEvent + '\'' +
                ", dealPartyName='" + dealPartyName + '\'' +
                ", dealPartyType='" + dealPartyType + '\'' +
                ", dealTime='" + dealTime + '\'' +
                '}';
    }
}
