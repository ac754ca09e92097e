/*
 * Pairs an order's base information with its list of process steps (Tache) in one Serializable
 * value object.
 */
package com.kw.ddys.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情：订单基本信息和流程环节列表
 */

public class OrderDetail implements Serializable {
    /**
     * Both parts are stored and returned by reference, so changes made through the getters also
     * show in this detail.
     */
    private OrderBaseInfo orderBaseInfo;
    private List<Tache> tacheList;

    /**
     * No no-argument constructor is declared, so every instance is built with both parts given,
     * though either may still be null.
     */
    public OrderDetail(OrderBaseInfo orderBaseInfo, List<Tache> tacheList) {
        this.orderBaseInfo = orderBaseInfo;
        this.tacheList = tacheList;
    }

    public void setOrderBaseInfo(OrderBaseInfo orderBaseInfo) {
        this.orderBaseInfo = orderBaseInfo;
    }

    public void setTacheList(List<Tache> tacheList) {
        this.tacheList = tacheList;
    }

    public OrderBaseInfo getOrderBaseInfo() {
        return orderBaseInfo;
    }

    public List<Tache> getTacheList() {
        return tacheList;
    }

    @Override
    public String toString() {
        return "OrderDetail{" +
                "orderBaseInfo=" + orderBaseInfo +
                ", tacheList=" + tacheList +
                '}';
    }
}
