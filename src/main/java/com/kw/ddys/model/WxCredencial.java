/*
 * Holds the seven WeChat pay parameters as strings, with a no-argument constructor and plain
 * getters and setters. It does no validation or signing itself, so the values must already be in
 * the form the pay request needs.
 */
package com.kw.ddys.model;

import java.io.Serializable;

/**
 * 微信支付参数，对应 PayReq 的各字段。
 */
public class WxCredencial implements Serializable {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * Named packageValue because package is a reserved word in Java.
     */
    private String packageValue;
    private String nonceStr;
    /**
     * Kept as a string, so no number conversion happens here.
     */
    private String timeStamp;
    /**
     * Held as given: nothing here computes or checks the signature.
     */
    private String sign;

    public WxCredencial() {
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

}
