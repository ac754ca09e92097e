/*
 * Describes one payment to be made: the amount, the rate, the payment type text and its code, all
 * held as strings. The class does no arithmetic; payMoney and payRate are stored exactly as
 * supplied.
 */
package com.kw.ddys.model;

import java.io.Serializable;

/**
 * 指定的付款费用
 */

public class SecondPayInfo implements Serializable {
    private String payMoney; // 指定付款的钱数
    private String payRate; // 付款比例
    /**
     * Display text of the type, kept next to payTypeCode; the two are set separately and never
     * checked against each other.
     */
    private String payType; // 付款类型
    private String payTypeCode; // 付款码值id

    public SecondPayInfo() {
    }

    /**
     * Arguments go in field order: money, rate, type text, type code.
     */
    public SecondPayInfo(String payMoney, String payRate, String payType, String payTypeCode) {
        this.payMoney = payMoney;
        this.payRate = payRate;
        this.payType = payType;
        this.payTypeCode = payTypeCode;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public void setPayRate(String payRate) {
        this.payRate = payRate;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public String getPayRate() {
        return payRate;
    }

    public String getPayType() {
        return payType;
    }

    public String getPayTypeCode() {
        return payTypeCode;
    }

    @Override
    public String toString() {
        return "SecondPayInfo{" +
                "payMoney='" + payMoney + '\'' +
                ", payRate='" + payRate + '\'' +
                ", payType='" + payType + '\'' +
                ", payTypeCode='" + payTypeCode + '\'' +
                '}';
    }
}
