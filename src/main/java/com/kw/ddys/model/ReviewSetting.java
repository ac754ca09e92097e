/*
 * Bundles what a review screen needs: brief information about the yuesao and the list of rating
 * levels, each with its own options. Like ReviewRatingInfo, it does not implement Serializable.
 */
package com.kw.ddys.model;

import java.util.List;

/**
 * 订单评论的所有设置
 */
public class ReviewSetting {
    private YuesaoInfo yuesaoBriefInfo;
    /**
     * Read and written through getReviewRating and setReviewRating; those accessor names differ
     * from the field name.
     */
    private List<ReviewRatingInfo> reviewRatingList;

    public ReviewSetting() {
    }

    public ReviewSetting(YuesaoInfo yuesaoBriefInfo, List<ReviewRatingInfo> reviewRatingList) {
        this.yuesaoBriefInfo = yuesaoBriefInfo;
        this.reviewRatingList = reviewRatingList;
    }

    public void setYuesaoBriefInfo(YuesaoInfo yuesaoBriefInfo) {
        this.yuesaoBriefInfo = yuesaoBriefInfo;
    }

    public void setReviewRating(List<ReviewRatingInfo> reviewRatingList) {
        this.reviewRatingList = reviewRatingList;
    }

    public YuesaoInfo getYuesaoBriefInfo() {
        return yuesaoBriefInfo;
    }

    public List<ReviewRatingInfo> getReviewRating() {
        return reviewRatingList;
    }

    @Override
    public String toString() {
        return "ReviewSetting{" +
                "yuesaoBriefInfo=" + yuesaoBriefInfo +
                ", reviewRatingList=" + reviewRatingList +
                '}';
    }
}
