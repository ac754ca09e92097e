/*
 * Carries the product and payment figures for one purchase: product, class and SKU ids, the
 * product name, a payment type code, and the pay rate, prepay and total amount. OrderInfo extends
 * this class and copies every field from another instance in setPayInfo, so a field added here
 * must also be copied there to be carried over. The rate and amounts are strings, so no arithmetic
 * or rounding happens in this class.
 */
package com.kw.ddys.model;

import java.io.Serializable;

/**
 * 付款 相关信息实体类
 */
public class PayInfo implements Serializable {
    /**
     * The three int ids default to 0 when the no-argument constructor is used and they are never
     * set.
     */
    private int prodId;  // 产品Id
    private int prodClassId; // 产品种类码值id
    private int prodSkuId; // 产品sku的id
    private String prodName; // 产品名

    /**
     * Held as a string, unlike the int product ids above.
     */
    private String payTypeCode; // 支付类型码值id(付款类型码值id)

    /**
     * Stored as given; nothing here derives prepay from payRate and totalAmount or checks the
     * three against each other.
     */
    private String payRate;     // 付款比例
    private String prepay;      // 首付款
    private String totalAmount;     // 总金额

    public PayInfo() {
    }

    /**
     * Three ints come first, then five strings. Swapping two of the ints or two of the strings
     * still compiles, so callers must keep this order.
     */
    public PayInfo(int prodId, int prodClassId, int prodSkuId, String prodName, String payTypeCode, String payRate, String prepay, String totalAmount) {
        this.prodId = prodId;
        this.prodClassId = prodClassId;
        this.prodSkuId = prodSkuId;
        this.prodName = prodName;
        this.payTypeCode = payTypeCode;
        this.payRate = payRate;
        this.prepay = prepay;
        this.totalAmount = totalAmount;
    }

    public int getProdId() {
        return prodId;
    }

    public void setProdId(int prodId) {
        this.prodId = prodId;
    }

    public int getProdClassId() {
        return prodClassId;
    }

    public void setProdClassId(int prodClassId) {
        this.prodClassId = prodClassId;
    }

    public int getProdSkuId() {
        return prodSkuId;
    }

    public void setProdSkuId(int prodSkuId) {
        this.prodSkuId = prodSkuId;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    public String getPayRate() {
        return payRate;
    }

    public void setPayRate(String payRate) {
        this.payRate = payRate;
    }

    public String getPrepay() {
        return prepay;
    }

    public void setPrepay(String prepay) {
        this.prepay = prepay;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    @Override
    public String toString() {
        return "PayInfo{" +
                "prodId=" + prodId +
                ", prodClassId=" + prodClassId +
                ", prodSkuId=" + prodSkuId +
                ", prodName=" + prodName +
                ", payTypeCode=" + payTypeCode +
                ", payRate='" + payRate + '\'' +
                ", prepay='" + prepay + '\'' +
                ", totalAmount='" + totalAmount + '\'' +
                '}';
    }
}
