/*
 * Holds the work-related part of a profile as a mutable Serializable bean: four text fields and
 * two lists, of Expertise and CustomerReview items. YuesaoDetailInfo keeps one of these as a part.
 * Counts and experience arrive as preformatted strings, and the lists are kept by reference
 * without copying.
 */
package com.kw.ddys.model;

import java.io.Serializable;
import java.util.List;

public class YuesaoWorkingInfo implements Serializable {
    /**
     * Text rather than a number, so any arithmetic on the count needs parsing by the caller.
     */
    private String careBabyNumStr;//已服务宝宝数目
    private String selfEvaluation;//自我评价
    private String experienceStr;//工作经验
    private String serviceContent;//服务内容
    private List<Expertise> expertiseList;//荣誉资质
    private List<CustomerReview> custReviewList;//客户评价

    public YuesaoWorkingInfo(){}

    /**
     * The four String parameters come first, in the order careBabyNumStr, selfEvaluation,
     * experienceStr, serviceContent, and swapping any two compiles without complaint. The lists
     * are taken as given, null included.
     */
    public YuesaoWorkingInfo(String careBabyNumStr, String selfEvaluation, String experienceStr, String serviceContent, List<Expertise> expertiseList, List<CustomerReview> custReviewList) {
        this.careBabyNumStr = careBabyNumStr;
        this.selfEvaluation = selfEvaluation;
        this.experienceStr = experienceStr;
        this.serviceContent = serviceContent;
        this.expertiseList = expertiseList;
        this.custReviewList = custReviewList;
    }

    public String getCareBabyNumStr() {
        return careBabyNumStr;
    }

    public void setCareBabyNumStr(String careBabyNumStr) {
        this.careBabyNumStr = careBabyNumStr;
    }

    public String getSelfEvaluation() {
        return selfEvaluation;
    }

    public void setSelfEvaluation(String selfEvaluation) {
        this.selfEvaluation = selfEvaluation;
    }

    public String getExperienceStr() {
        return experienceStr;
    }

    public void setExperienceStr(String experienceStr) {
        this.experienceStr = experienceStr;
    }

    public List<Expertise> getExpertiseList() {
        return expertiseList;
    }

    public void setExpertiseList(List<Expertise> expertiseList) {
        this.expertiseList = expertiseList;
    }

    public List<CustomerReview> getCustReviewList() {
        return custReviewList;
    }

    public void setCustReviewList(List<CustomerReview> custReviewList) {
        this.custReviewList = custReviewList;
    }

    public String getServiceContent() {
        return serviceContent;
    }

    public void setServiceContent(String serviceContent) {
        this.serviceContent = serviceContent;
    }

    @Override
    public String toString() {
        // Lists print through List.toString, which calls each element's toString, so a long review
        // list yields a long string. A null list prints as null.
        return "YuesaoWorkingInfo{" +
                "careBabyNumStr='" + careBabyNumStr + '\'' +
                ", selfEvaluation='" + selfEvaluation + '\'' +
                ", experienceStr='" + experienceStr + '\'' +
                ", serviceContent='" + serviceContent + '\'' +
                ", expertiseList=" + expertiseList +
                ", custReviewList=" + custReviewList +
                '}';
    }
}
