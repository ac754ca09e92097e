/*
 * Collects what is needed to create an order: the product and payment fields inherited from
 * PayInfo, plus a baby count code, a due date and a service day code. setPayInfo copies every
 * PayInfo field from another object into this one. This lets payment data obtained earlier be
 * merged with the order values gathered here.
 */
package com.kw.ddys.model;

/**
 * 创建订单所需的数据类型
 */
public class OrderInfo extends PayInfo {
    /**
     * These three values are strings kept exactly as given; nothing here parses the date or checks
     * the codes.
     */
    private String babyNumCode;
    private String dueDate;
    private String serviceDayCode;

    public OrderInfo() {
    }


    /**
     * Leaves the inherited PayInfo fields at their defaults, 0 for the int ids and null for the
     * strings, until setPayInfo or the setters fill them.
     */
    public OrderInfo(String babyNumCode, String dueDate, String serviceDayCode) {
        this.babyNumCode = babyNumCode;
        this.dueDate = dueDate;
        this.serviceDayCode = serviceDayCode;
    }

    public OrderInfo(int prodId, int prodClassId, int prodSkuId, String prodName, String payTypeCode, String payRate, String prepay, String totalAmount, String babyNumCode, String dueDate, String serviceDayCode) {
        super(prodId, prodClassId, prodSkuId, prodName, payTypeCode, payRate, prepay, totalAmount);
        this.babyNumCode = babyNumCode;
        this.dueDate = dueDate;
        this.serviceDayCode = serviceDayCode;
    }

    public String getBabyNumCode() {
        return babyNumCode;
    }

    public void setBabyNumCode(String babyNumCode) {
        this.babyNumCode = babyNumCode;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getServiceDayCode() {
        return serviceDayCode;
    }

    public void setServiceDayCode(String serviceDayCode) {
        this.serviceDayCode = serviceDayCode;
    }

    /**
     * Copies all eight PayInfo fields through the setters and overwrites any current values, while
     * the three order fields stay unchanged. A null argument throws NullPointerException at the
     * first getter call.
     */
    public void setPayInfo(PayInfo payInfo) {
        this.setPayRate(payInfo.getPayRate());
        this.setPrepay(payInfo.getPrepay());
        this.setTotalAmount(payInfo.getTotalAmount());
        this.setProdId(payInfo.getProdId());
        this.setProdClassId(payInfo.getProdClassId());
        this.setProdSkuId(payInfo.getProdSkuId());
        this.setProdName(payInfo.getProdName());
        this.setPayTypeCode(payInfo.getPayTypeCode());
    }

    @Override
    public String toString() {
        return "OrderInfo{" +
                "babyNumCode=" + babyNumCode +
                ", dueDate='" + dueDate + '\'' +
                ", serviceDayCode=" + serviceDayCode +
                "} " + super.toString();
    }
}
