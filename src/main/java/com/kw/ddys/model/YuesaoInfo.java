/*
 * Stores one profile record as a flat, mutable Serializable bean: two long ids, one int rating,
 * and a long run of strings such as age, height, weight, wage and update date that arrive already
 * formatted. Callers fill it either through the 27-argument constructor or through the no-argument
 * constructor plus setters. collectYuesaoId can only be set through its setter. toString renders
 * the constructor fields for logging.
 */
package com.kw.ddys.model;

import java.io.Serializable;

public class YuesaoInfo implements Serializable{
    /**
     * Separate from yuesaoId and set by neither constructor, so it stays 0 until
     * setCollectYuesaoId is called. Both the full constructor and toString leave it out.
     */
    private long collectYuesaoId;
    /**
     * A primitive long, so an unset id reads as 0 rather than null, and a missing id cannot be
     * told apart from an id of 0.
     */
    private long yuesaoId;
    /**
     * Kept as text next to birthday. Nothing here derives one from the other, so the two can
     * disagree if they are set separately.
     */
    private String ageStr;//年龄字符串
    private String constellation;//星座
    private String zodiac;//生肖
    private String censusRegister;//户籍地址
    /**
     * Held as a plain String, with no URL parsing or format check here.
     */
    private String headImgUrl;//头像图片url
    /**
     * Already formatted text, so any numeric review count has to be parsed back out by the caller.
     * The class holds no number for it.
     */
    private String highCommentNumStr;//"好评X单"字符串
    private String name;//姓名
    private String wageStr;//"工资XX元"字符串
    private String yuesaoLevel;//月嫂级别
    /**
     * Level and level code are separate fields set independently, and nothing keeps them in step.
     * Calling one setter without the other leaves them mismatched.
     */
    private String yuesaoLevelCode;//月嫂级别编号
    private String yuesaoType;//月嫂类型：如住家等
    /**
     * Paired with yuesaoType in the same way as the level pair, so both need to be set together.
     */
    private String yuesaoTypeCode;//月嫂类型编号
    /**
     * Stored as text in whatever format the producer uses, and the class neither parses nor
     * validates it.
     */
    private String birthday;//出生日期
    private String education;//文化程度
    private String telephone;//电话号码
    private String heightStr;//身高字符串
    private String weightStr;//体重字符串
    private String currentState;//目前状态
    private String idCard;//身份证号码
    private String marriageState;//婚姻状况
    private String nation;//民族
    private String residence;//居住地址
    /**
     * Preformatted text, so ordering records by recency needs parsing outside this class.
     */
    private String updateDateStr;//更新日期字符串
    /**
     * A plain int with no range check. The no-argument constructor leaves it at 0, the same value
     * an explicit zero rating gives.
     */
    private int reviewStarRating;//评分星级
    private String openCityCode;//开通城市编号
    /**
     * Paired with openCityCode like the level and type pairs, with no check that the name and the
     * code match.
     */
    private String openCity;//开通城市

    public long getCollectYuesaoId() {
        return collectYuesaoId;
    }

    public void setCollectYuesaoId(long collectYuesaoId) {
        this.collectYuesaoId = collectYuesaoId;
    }

    /**
     * Leaves every String null and the id, collectYuesaoId and rating at 0, for building an empty
     * object and then calling setters.
     */
    public YuesaoInfo(){}

    /**
     * Twenty-five of the 27 parameters are Strings, so a swapped pair such as heightStr and
     * weightStr still compiles. Only yuesaoId (first, long) and reviewStarRating (25th, int) are
     * checked by type, so keep the argument order matched to the assignments below.
     */
    public YuesaoInfo(long yuesaoId, String ageStr, String constellation, String zodiac, String censusRegister, String headImgUrl, String highCommentNumStr, String name, String wageStr, String yuesaoLevel, String yuesaoLevelCode, String yuesaoType, String yuesaoTypeCode, String birthday, String education, String telephone, String heightStr, String weightStr, String currentState, String idCard, String marriageState, String nation, String residence, String updateDateStr, int reviewStarRating, String openCityCode, String openCity) {
        this.yuesaoId = yuesaoId;
        this.ageStr = ageStr;
        this.constellation = constellation;
        this.zodiac = zodiac;
        this.censusRegister = censusRegister;
        this.headImgUrl = headImgUrl;
        this.highCommentNumStr = highCommentNumStr;
        this.name = name;
        this.wageStr = wageStr;
        this.yuesaoLevel = yuesaoLevel;
        this.yuesaoLevelCode = yuesaoLevelCode;
        this.yuesaoType = yuesaoType;
        this.yuesaoTypeCode = yuesaoTypeCode;
        this.birthday = birthday;
        this.education = education;
        this.telephone = telephone;
        this.heightStr = heightStr;
        this.weightStr = weightStr;
        this.currentState = currentState;
        this.idCard = idCard;
        this.marriageState = marriageState;
        this.nation = nation;
        this.residence = residence;
        this.updateDateStr = updateDateStr;
        this.reviewStarRating = reviewStarRating;
        this.openCityCode = openCityCode;
        this.openCity = openCity;
    }

    public String getCensusRegister() {
        return censusRegister;
    }

    public void setCensusRegister(String censusRegister) {
        this.censusRegister = censusRegister;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getHighCommentNumStr() {
        return highCommentNumStr;
    }

    public void setHighCommentNumStr(String highCommentNumStr) {
        this.highCommentNumStr = highCommentNumStr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWageStr() {
        return wageStr;
    }

    public void setWageStr(String wageStr) {
        this.wageStr = wageStr;
    }

    public long getYuesaoId() {
        return yuesaoId;
    }

    public void setYuesaoId(long yuesaoId) {
        this.yuesaoId = yuesaoId;
    }

    public String getYuesaoLevel() {
        return yuesaoLevel;
    }

    public void setYuesaoLevel(String yuesaoLevel) {
        this.yuesaoLevel = yuesaoLevel;
    }

    public String getYuesaoLevelCode() {
        return yuesaoLevelCode;
    }

    public void setYuesaoLevelCode(String yuesaoLevelCode) {
        this.yuesaoLevelCode = yuesaoLevelCode;
    }

    public String getYuesaoType() {
        return yuesaoType;
    }

    public void setYuesaoType(String yuesaoType) {
        this.yuesaoType = yuesaoType;
    }

    public String getYuesaoTypeCode() {
        return yuesaoTypeCode;
    }

    public void setYuesaoTypeCode(String yuesaoTypeCode) {
        this.yuesaoTypeCode = yuesaoTypeCode;
    }

    public String getAgeStr() {
        return ageStr;
    }

    public void setAgeStr(String ageStr) {
        this.ageStr = ageStr;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getZodiac() {
        return zodiac;
    }

    public void setZodiac(String zodiac) {
        this.zodiac = zodiac;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getHeightStr() {
        return heightStr;
    }

    public void setHeightStr(String heightStr) {
        this.heightStr = heightStr;
    }

    public String getWeightStr() {
        return weightStr;
    }

    public void setWeightStr(String weightStr) {
        this.weightStr = weightStr;
    }

    public String getCurrentState() {
        return currentState;
    }

    public void setCurrentState(String currentState) {
        this.currentState = currentState;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getMarriageState() {
        return marriageState;
    }

    public void setMarriageState(String marriageState) {
        this.marriageState = marriageState;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getResidence() {
        return residence;
    }

    public void setResidence(String residence) {
        this.residence = residence;
    }

    public String getUpdateDateStr() {
        return updateDateStr;
    }

    public void setUpdateDateStr(String updateDateStr) {
        this.updateDateStr = updateDateStr;
    }

    public int getReviewStarRating() {
        return reviewStarRating;
    }

    public void setReviewStarRating(int reviewStarRating) {
        this.reviewStarRating = reviewStarRating;
    }

    public String getOpenCityCode() {
        return openCityCode;
    }

    public void setOpenCityCode(String openCityCode) {
        this.openCityCode = openCityCode;
    }

    public String getOpenCity() {
        return openCity;
    }

    public void setOpenCity(String openCity) {
        this.openCity = openCity;
    }

    @Override
    public String toString() {
        // Prints the 27 constructor fields in declaration order, with Strings quoted and the long
        // and int unquoted. A null String appears as 'null' inside quotes. collectYuesaoId is not
        // included, so two objects that differ only in it print the same.
        return "YuesaoInfo{" +
                "yuesaoId=" + yuesaoId +
                ", ageStr='" + ageStr + '\'' +
                ", constellation='" + constellation + '\'' +
                ", zodiac='" + zodiac + '\'' +
                ", censusRegister='" + censusRegister + '\'' +
                ", headImgUrl='" + headImgUrl + '\'' +
                ", highCommentNumStr='" + highCommentNumStr + '\'' +
                ", name='" + name + '\'' +
                ", wageStr='" + wageStr + '\'' +
                ", yuesaoLevel='" + yuesaoLevel + '\'' +
                ", yuesaoLevelCode='" + yuesaoLevelCode + '\'' +
                ", yuesaoType='" + yuesaoType + '\'' +
                ", yuesaoTypeCode='" + yuesaoTypeCode + '\'' +
                ", birthday='" + birthday + '\'' +
                ", education='" + education + '\'' +
                ", telephone='" + telephone + '\'' +
                ", heightStr='" + heightStr + '\'' +
                ", weightStr='" + weightStr + '\'' +
                ", currentState='" + currentState + '\'' +
                ", idCard='" + idCard + '\'' +
                ", marriageState='" + marriageState + '\'' +
                ", nation='" + nation + '\'' +
                ", residence='" + residence + '\'' +
                ", updateDateStr='" + updateDateStr + '\'' +
                ", reviewStarRating=" + reviewStarRating +
                ", openCityCode='" + openCityCode + '\'' +
                ", openCity='" + openCity + '\'' +
                '}';
    }
}
