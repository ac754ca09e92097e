/*
 * Bundles the separate parts of one profile into a single Serializable object: two YuesaoInfo
 * records plus working, training and video info, so one value carries the whole detail. Each part
 * is held by reference and may be null, and nothing here checks that the parts agree with one
 * another.
 */
package com.kw.ddys.model;

import java.io.Serializable;

/**
 * Package Name: com.kw.ddys.model
 * Des:该月嫂基本详细信息的完整数据封装
 */

public class YuesaoDetailInfo implements Serializable{
    private YuesaoInfo yuesaoBasicInfo;//基本详细信息对象
    private YuesaoWorkingInfo yuesaoWorkingInfo;//工作信息
    /**
     * Has the same type as yuesaoBasicInfo, so the class itself does not tell a brief record from
     * a full one. Only which field a caller reads or writes separates them.
     */
    private YuesaoInfo yuesaoBriefInfo;//月嫂简要信息对象
    private YuesaoTrainingInfo yuesaoTrainingInfo;//培训信息
    private YuesaoVideoInfo yuesaoVideoInfo;//视频信息

    public YuesaoDetailInfo(){}

    /**
     * The first and third parameters are both YuesaoInfo, so swapping basic and brief compiles
     * without complaint. The order is basic, working, brief, training, video.
     */
    public YuesaoDetailInfo(YuesaoInfo yuesaoBasicInfo, YuesaoWorkingInfo yuesaoWorkingInfo, YuesaoInfo yuesaoBriefInfo,
                            YuesaoTrainingInfo yuesaoTrainingInfo, YuesaoVideoInfo yuesaoVideoInfo) {
        this.yuesaoBasicInfo = yuesaoBasicInfo;
        this.yuesaoWorkingInfo = yuesaoWorkingInfo;
        this.yuesaoBriefInfo = yuesaoBriefInfo;
        this.yuesaoTrainingInfo = yuesaoTrainingInfo;
        this.yuesaoVideoInfo = yuesaoVideoInfo;
    }

    public YuesaoInfo getYuesaoBasicInfo() {
        return yuesaoBasicInfo;
    }

    public void setYuesaoBasicInfo(YuesaoInfo yuesaoBasicInfo) {
        this.yuesaoBasicInfo = yuesaoBasicInfo;
    }

    public YuesaoWorkingInfo getYuesaoWorkingInfo() {
        return yuesaoWorkingInfo;
    }

    public void setYuesaoWorkingInfo(YuesaoWorkingInfo yuesaoWorkingInfo) {
        this.yuesaoWorkingInfo = yuesaoWorkingInfo;
    }

    public YuesaoInfo getYuesaoBriefInfo() {
        return yuesaoBriefInfo;
    }

    public void setYuesaoBriefInfo(YuesaoInfo yuesaoBriefInfo) {
        this.yuesaoBriefInfo = yuesaoBriefInfo;
    }

    public YuesaoTrainingInfo getYuesaoTrainingInfo() {
        return yuesaoTrainingInfo;
    }

    public void setYuesaoTrainingInfo(YuesaoTrainingInfo yuesaoTrainingInfo) {
        this.yuesaoTrainingInfo = yuesaoTrainingInfo;
    }

    public YuesaoVideoInfo getYuesaoVideoInfo() {
        return yuesaoVideoInfo;
    }

    public void setYuesaoVideoInfo(YuesaoVideoInfo yuesaoVideoInfo) {
        this.yuesaoVideoInfo = yuesaoVideoInfo;
    }

    /**
     * Each part prints through its own toString, so the text grows with the nested records and
     * their lists, and a null part prints as null.
     */
    @Override
    public String toString() {
        return "YuesaoDetailInfo{" +
                "yuesaoBasicInfo=" + yuesaoBasicInfo +
                ", yuesaoWorkingInfo=" + yuesaoWorkingInfo +
                ", yuesaoBriefInfo=" + yuesaoBriefInfo +
                ", yuesaoTrainingInfo=" + yuesaoTrainingInfo +
                ", yuesaoVideoInfo=" + yuesaoVideoInfo +
                '}';
    }
}
