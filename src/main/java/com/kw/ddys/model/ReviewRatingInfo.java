/*
 * Describes one rating level for a review: its code, its display text, and the ReviewOption
 * choices offered under that level. ReviewSetting keeps a list of these. Unlike ReviewOption,
 * which it contains, this class does not implement Serializable.
 */
package com.kw.ddys.model;

import java.util.List;

/**
 * 评价等级
 */
public class ReviewRatingInfo {
    /**
     * The constructor takes the code first, then the display text, then the option list.
     */
    private String reviewRatingCode;
    private String reviewRating;
    /**
     * Stored and returned as the same list object, so edits through the getter change this level's
     * options.
     */
    private List<ReviewOption> reviewOptionList;

    public ReviewRatingInfo() {
    }

    public ReviewRatingInfo(String reviewRatingCode, String reviewRating, List<ReviewOption> reviewOptionList) {
        this.reviewRatingCode = reviewRatingCode;
        this.reviewRating = reviewRating;
        this.reviewOptionList = reviewOptionList;
    }

    public void setReviewRating(String reviewRating) {
        this.reviewRating = reviewRating;
    }

    public void setReviewRatingCode(String reviewRatingCode) {
        this.reviewRatingCode = reviewRatingCode;
    }

    public void setReviewOptionList(List<ReviewOption> reviewOptionList) {
        this.reviewOptionList = reviewOptionList;
    }

    public String getReviewRating() {
        return reviewRating;
    }

    public String getReviewRatingCode() {
        return reviewRatingCode;
    }

    public List<ReviewOption> getReviewOptionList() {
        return reviewOptionList;
    }

    @Override
    public String toString() {
        return "ReviewRatingInfo{" +
                "reviewRatingCode='" + reviewRatingCode + '\'' +
                ", reviewRating='" + reviewRating + '\'' +
                ", reviewOptionList=" + reviewOptionList +
                '}';
    }
}
