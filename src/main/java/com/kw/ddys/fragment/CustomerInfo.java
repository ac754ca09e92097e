/*
 * Plain Serializable bean with one getter and one setter per field and no checks on any value.
 */
package com.kw.ddys.fragment;

import java.io.Serializable;

/**
 * 客户资料。以 base64 文本保存在本地（com.kw.ddys.CustomerInfo），sexType 1 为男、2 为女。
 */
public class CustomerInfo implements Serializable {
    /**
     * Defaults to 0 until setCustomerId is called.
     */
    private long customerId;
    private String customerName;
    private String nickName;
    private String phoneNumber;
    private String headImgUrl;
    /**
     * A long, not an enum. A new object holds 0, which is neither 1 nor 2.
     */
    private long sexType;
    /**
     * A free string that is not checked or parsed here.
     */
    private String customerLevel;
    /**
     * Kept as text and never parsed here, so it has whatever format the setter was given.
     */
    private String preDate;

    /**
     * Fields start at their Java defaults: 0 for the id and for sexType, and null for every
     * string.
     */
    public CustomerInfo() {
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public long getSexType() {
        return sexType;
    }

    public void setSexType(long sexType) {
        this.sexType = sexType;
    }

    public String getCustomerLevel() {
        return customerLevel;
    }

    public void setCustomerLevel(String customerLevel) {
        this.customerLevel = customerLevel;
    }

    public String getPreDate() {
        return preDate;
    }

    public void setPreDate(String preDate) {
        this.preDate = preDate;
    }

}
