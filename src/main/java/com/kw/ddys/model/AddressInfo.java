/*
 * Plain Serializable bean with one getter and one setter per field. Nothing checks that an area id
 * matches its name or that the three levels fit together.
 */
package com.kw.ddys.model;

import java.io.Serializable;

/**
 * 服务地址：省、市、区县的编号与名称，街道地址和联系电话。addressId 为 0 表示尚未保存的新地址。
 */
public class AddressInfo implements Serializable {
    /**
     * Java gives this 0 at construction, so every new AddressInfo starts out unsaved until
     * setAddressId is called.
     */
    private long addressId;
    private String address;
    private String detailAddress;
    /**
     * The province, city and county ids are Strings, unlike addressId and customerId, which are
     * longs. No numeric check is made on them.
     */
    private String provId;
    private String provName;
    private String cityId;
    private String cityName;
    private String countyId;
    private String countyName;
    /**
     * A free string; no phone format is enforced here.
     */
    private String phoneNumber;
    /**
     * Defaults to 0 until setCustomerId is called.
     */
    private long customerId;

    /**
     * Every field starts at its Java default: 0 for the two longs and null for all strings.
     */
    public AddressInfo() {
    }

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getProvId() {
        return provId;
    }

    public void setProvId(String provId) {
        this.provId = provId;
    }

    public String getProvName() {
        return provName;
    }

    public void setProvName(String provName) {
        this.provName = provName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountyId() {
        return countyId;
    }

    public void setCountyId(String countyId) {
        this.countyId = countyId;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

}
