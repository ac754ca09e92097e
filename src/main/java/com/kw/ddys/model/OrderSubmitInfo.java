/*
 * Bundles the four parts of an order submission into one serializable bean that callers fill
 * through setters. Each part stays null until it is set.
 */
package com.kw.ddys.model;

import com.kw.ddys.fragment.CustomerInfo;

import java.io.Serializable;

/**
 * 提交订单时发送的内容：客户、订单、地址与月嫂信息。
 */
public class OrderSubmitInfo implements Serializable {
    /**
     * Java serialization of this object succeeds only if each of the four referenced objects is
     * serializable too, or null.
     */
    private CustomerInfo customerInfo;
    private OrderInfo orderInfo;
    private AddressInfo addressInfo;
    private YuesaoInfo yuesaoInfo;

    public OrderSubmitInfo() {
    }

    public CustomerInfo getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(CustomerInfo customerInfo) {
        this.customerInfo = customerInfo;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public AddressInfo getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }

    public YuesaoInfo getYuesaoInfo() {
        return yuesaoInfo;
    }

    public void setYuesaoInfo(YuesaoInfo yuesaoInfo) {
        this.yuesaoInfo = yuesaoInfo;
    }

}
