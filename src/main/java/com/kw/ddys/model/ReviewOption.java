/*
 * Pairs the display text of one review option with its code; ReviewRatingInfo keeps a list of
 * these for each rating level.
 */
package com.kw.ddys.model;

import java.io.Serializable;

/**
 * 跟随rating的评价选项
 */
public class ReviewOption implements Serializable {
    /**
     * Label and code are independent strings, and the constructor takes the label first, then the
     * code.
     */
    private String reviewOption;
    private String reviewOptionCode;

    public ReviewOption() {
    }

    public ReviewOption(String reviewOption, String reviewOptionCode) {
        this.reviewOption = reviewOption;
        this.reviewOptionCode = reviewOptionCode;
    }

    public void setReviewOption(String reviewOption) {
        this.reviewOption = reviewOption;
    }

    public void setReviewOptionCode(String reviewOptionCode) {
        this.reviewOptionCode = reviewOptionCode;
    }

    public String getReviewOption() {
        return reviewOption;
    }

    public String getReviewOptionCode() {
        return reviewOptionCode;
    }

    @Override
    public String toString() {
        return "ReviewOption{" +
                "reviewOption='" + reviewOption + '\'' +
                ", reviewOptionCode='" + reviewOptionCode + '\'' +
                '}';
    }
}
