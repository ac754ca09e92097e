/*
 * Holds one order as shown in an order status view. It carries the id, summary, date, status text
 * and code, the payment amounts, and the assigned yuesao's id, name and phone, along with the list
 * of OrderButton actions available for the order. OrderButton.click passes an instance of this
 * class to the next activity as a Serializable extra, so every field type here, including the
 * buttons in orderButtonList, must be serializable. Amounts are kept as strings, and nothing here
 * computes or checks them.
 */
package com.kw.ddys.model;

import java.io.Serializable;
import java.util.List;

public class OrderStatusInfo implements Serializable {
    /**
     * Numeric id that stays 0 if the no-argument constructor is used and it is never set.
     */
    private long orderId;
    private String orderBrief;       // 订单摘要
    /**
     * Buttons that OrderButton.click dispatches on, stored and returned as the same list object.
     */
    private List<OrderButton> orderButtonList;

    private String orderDate;
    private String orderStatus;       //订单状态
    /**
     * Code form of orderStatus; the two are set independently, and nothing here keeps them in
     * step.
     */
    private String orderStatusCode;   // 订单状态码

    private String payStatus;         // 付款状态
    /**
     * prepay, restAmount and totalAmount are set independently; this class derives none of them
     * from the others.
     */
    private String prepay;
    private String restAmount;

    private String totalAmount;       // 总计
    /**
     * Long id of the yuesao; the name and phone are kept beside it as strings.
     */
    private long yuesaoId;
    private String yuesaoName;
    private String yuesaoTelephone;

    public OrderStatusInfo() {
    }


    /**
     * Takes all thirteen fields in declaration order. Many adjacent parameters are Strings, so a
     * swapped pair still compiles, and callers must follow this order exactly.
     */
    public OrderStatusInfo(long orderId, String orderBrief, List<OrderButton> orderButtonList, String orderDate, String orderStatus, String orderStatusCode, String payStatus, String prepay, String restAmount, String totalAmount, long yuesaoId, String yuesaoName, String yuesaoTelephone) {
        this.orderId = orderId;
        this.orderBrief = orderBrief;
        this.orderButtonList = orderButtonList;

        this.orderDate = orderDate;
        this.orderStatus = orderStatus;
        this.orderStatusCode = orderStatusCode;
        this.payStatus = payStatus;
        this.prepay = prepay;
        this.restAmount = restAmount;
        this.totalAmount = totalAmount;
        this.yuesaoId = yuesaoId;
        this.yuesaoName = yuesaoName;
        this.yuesaoTelephone = yuesaoTelephone;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getOrderBrief() {
        return orderBrief;
    }

    public void setOrderBrief(String orderBrief) {
        this.orderBrief = orderBrief;
    }

    /**
     * Returns the stored list itself, so a caller that edits it also changes this order's buttons.
     */
    public List<OrderButton> getOrderButtonList() {
        return orderButtonList;
    }

    public void setOrderButtonList(List<OrderButton> orderButtonList) {
        this.orderButtonList = orderButtonList;
    }


    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatusCode() {
        return orderStatusCode;
    }

    public void setOrderStatusCode(String orderStatusCode) {
        this.orderStatusCode = orderStatusCode;
    }


    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getPrepay() {
        return prepay;
    }

    public void setPrepay(String prepay) {
        this.prepay = prepay;
    }

    public String getRestAmount() {
        return restAmount;
    }

    public void setRestAmount(String restAmount) {
        this.restAmount = restAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public long getYuesaoId() {
        return yuesaoId;
    }

    public void setYuesaoId(long yuesaoId) {
        this.yuesaoId = yuesaoId;
    }

    public String getYuesaoName() {
        return yuesaoName;
    }

    public void setYuesaoName(String yuesaoName) {
        this.yuesaoName = yuesaoName;
    }

    public String getYuesaoTelephone() {
        return yuesaoTelephone;
    }

    public void setYuesaoTelephone(String yuesaoTelephone) {
        this.yuesaoTelephone = yuesaoTelephone;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    /**
     * The button list prints through each OrderButton.toString, which shows the code and label of
     * every button.
     */
    @Override
    public String toString() {
        return "OrderStatusInfo{" +
                "orderId=" + orderId +
                ", orderBrief='" + orderBrief + '\'' +
                ", orderButtonList=" + orderButtonList +
                ", orderDate='" + orderDate + '\'' +
                ", orderStatus='" + orderStatus + '\'' +
                ", orderStatusCode='" + orderStatusCode + '\'' +
                ", payStatus='" + payStatus + '\'' +
                ", prepay='" + prepay + '\'' +
                ", restAmount='" + restAmount + '\'' +
                ", totalAmount='" + totalAmount + '\'' +
                ", yuesaoId=" + yuesaoId +
                ", yuesaoName='" + yuesaoName + '\'' +
                ", yuesaoTelephone='" + yuesaoTelephone + '\'' +
                '}';
    }
}
