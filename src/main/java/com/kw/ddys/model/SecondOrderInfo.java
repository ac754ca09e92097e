/*
 * Holds the order details needed at payment time: the order code, the product name, and the
 * yuesao's id, name and phone. Fields are filled either by the five-argument constructor or by
 * setters after the no-argument one. The class only stores and returns them.
 */
package com.kw.ddys.model;

import java.io.Serializable;

/**
 * 支付时需要的order相关信息
 */
public class SecondOrderInfo implements Serializable {
    /**
     * A string order code, separate from the long orderId that OrderStatusInfo holds.
     */
    private String orderCode; // 订单号
    private String prodName; // 产品名
    /**
     * Stays 0 when the no-argument constructor is used and it is never set.
     */
    private long yuesaoId; // 月嫂id
    private String yuesaoName;
    private String yuesaoTelephone; // 月嫂电话

    public SecondOrderInfo() {
    }

    /**
     * Takes its five arguments in field order. Four of them are strings, so swapping two of them
     * still compiles.
     */
    public SecondOrderInfo(String orderCode, String prodName, long yuesaoId, String yuesaoName, String yuesaoTelephone) {
        this.orderCode = orderCode;
        this.prodName = prodName;
        this.yuesaoId = yuesaoId;
        this.yuesaoName = yuesaoName;
        this.yuesaoTelephone = yuesaoTelephone;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void setYuesaoId(long yuesaoId) {
        this.yuesaoId = yuesaoId;
    }

    public void setYuesaoName(String yuesaoName) {
        this.yuesaoName = yuesaoName;
    }

    public void setYuesaoTelephone(String yuesaoTelephone) {
        this.yuesaoTelephone = yuesaoTelephone;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getProdName() {
        return prodName;
    }

    public long getYuesaoId() {
        return yuesaoId;
    }

    public String getYuesaoName() {
        return yuesaoName;
    }

    public String getYuesaoTelephone() {
        return yuesaoTelephone;
    }

    @Override
    public String toString() {
        return "SecondOrderInfo{" +
                "orderCode='" + orderCode + '\'' +
                ", prodName='" + prodName + '\'' +
                ", yuesaoId=" + yuesaoId +
                ", yuesaoName='" + yuesaoName + '\'' +
                ", yuesaoTelephone='" + yuesaoTelephone + '\'' +
                '}';
    }
}
