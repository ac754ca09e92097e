/*
 * Holds one review that a customer writes for an order and its yuesao. It records who posts it and
 * whether anonymously, the free text, the chosen rating code, the selected option strings and a
 * star score. Flags and scores are longs and the rating and options are strings. The class stores
 * whatever values it is given and checks none of them against a list of allowed values.
 */
package com.kw.ddys.model;

import java.io.Serializable;
import java.util.List;

public class ReviewInfo implements Serializable {
    private long orderId;
    private long customerId;
    private String customerName; //姓名
    /**
     * The setter accepts any long, not only the two values the field comment describes, and other
     * values are kept as they are.
     */
    private long postedAnonymous; // 1代表是匿名，0代表不是
    private String reviewContent;  //输入评论的内容
    /**
     * Holds plain strings rather than ReviewOption objects, and is stored and returned by
     * reference.
     */
    private List<String> reviewOptionList;
    /**
     * Holds a single code; nothing here checks that the code is one of the offered ratings.
     */
    private String reviewRatingCode; //选择评选，好评中评差评其中一项
    /**
     * No range is enforced, so the star score is whatever the caller sets, including 0 or negative
     * values.
     */
    private long reviewStarRating; //放星型打分
    private long yuesaoId;

    public ReviewInfo() {
    }

    /**
     * Takes all nine fields in declaration order. Four of them are longs, so mixing up orderId,
     * customerId, postedAnonymous, reviewStarRating or yuesaoId still compiles.
     */
    public ReviewInfo(long orderId, long customerId, String customerName, long postedAnonymous, String reviewContent, List<String> reviewOptionList, String reviewRatingCode, long reviewStarRating, long yuesaoId) {
        this.orderId = orderId;
        this.customerId = customerId;
        this.customerName = customerName;
        this.postedAnonymous = postedAnonymous;
        this.reviewContent = reviewContent;
        this.reviewOptionList = reviewOptionList;
        this.reviewRatingCode = reviewRatingCode;
        this.reviewStarRating = reviewStarRating;
        this.yuesaoId = yuesaoId;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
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

    public long getPostedAnonymous() {
        return postedAnonymous;
    }

    public void setPostedAnonymous(long postedAnonymous) {
        this.postedAnonymous = postedAnonymous;
    }

    public String getReviewContent() {
        return reviewContent;
    }

    public void setReviewContent(String reviewContent) {
        this.reviewContent = reviewContent;
    }

    public List<String> getReviewOptionList() {
        return reviewOptionList;
    }

    public void setReviewOptionList(List<String> reviewOptionList) {
        this.reviewOptionList = reviewOptionList;
    }

    public String getReviewRatingCode() {
        return reviewRatingCode;
    }

    public void setReviewRatingCode(String reviewRatingCode) {
        this.reviewRatingCode = reviewRatingCode;
    }

    public long getReviewStarRating() {
        return reviewStarRating;
    }

    public void setReviewStarRating(long reviewStarRating) {
        this.reviewStarRating = reviewStarRating;
    }

    public long getYuesaoId() {
        return yuesaoId;
    }

    public void setYuesaoId(long yuesaoId) {
        this.yuesaoId = yuesaoId;
    }


    /**
     * Includes customerName and reviewContent in full, so any logged review carries the customer's
     * name and text.
     */
    @Override
    public String toString() {
        return "ReviewInfo{" +
                "orderId=" + orderId +
                ", customerId=" + customerId +
                ", customerName='" + customerName + '\'' +
                ", postedAnonymous=" + postedAnonymous +
                ", reviewContent='" + reviewContent + '\'' +
                ", reviewOptionList=" + reviewOptionList +
                ", reviewRatingCode='" + reviewRatingCode + '\'' +
                ", reviewStarRating=" + reviewStarRating +
                ", yuesaoId='" + yuesaoId + '\'' +
                '}';
    }
}
