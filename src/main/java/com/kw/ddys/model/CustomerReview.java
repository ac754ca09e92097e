/*
 * Holds a customer review as three strings, with a no-argument constructor and plain getters and
 * setters. Serializable lets it be put into intents or bundles.
 */
package com.kw.ddys.model;

import java.io.Serializable;

/**
 * 月嫂详情中的一条客户评价。
 */
public class CustomerReview implements Serializable {
    private String customerName;
    private String reviewContent;
    /**
     * The date is kept as text: no Date conversion happens in this class.
     */
    private String reviewDateStr;

    public CustomerReview() {
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getReviewContent() {
        return reviewContent;
    }

    public void setReviewContent(String reviewContent) {
        this.reviewContent = reviewContent;
    }

    public String getReviewDateStr() {
        return reviewDateStr;
    }

    public void setReviewDateStr(String reviewDateStr) {
        this.reviewDateStr = reviewDateStr;
    }

}
