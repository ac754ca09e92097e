/*
 * Describes one training record as a mutable Serializable bean: an id, the school, what was
 * covered, and start and end times kept as preformatted strings rather than dates. toString lists
 * all five fields with quotes, for logging.
 */
package com.kw.ddys.model;

import java.io.Serializable;

public class TrainingInfo implements Serializable {
    private String trainId;
    private String trainSchool;//月嫂或者保姆具体培训经历
    private String trainContent;//具体培训内容
    /**
     * Because both times are text, nothing here parses them or checks that begin comes before end,
     * so a begin later than end is stored as given.
     */
    private String trainBeginStr;//培训开始时间字符串
    private String trainEndStr;//培训结束时间字符串

    public TrainingInfo(){}

    /**
     * All five parameters are Strings, so passing them in the wrong order still compiles. The
     * order is id, school, content, begin, end.
     */
    public TrainingInfo(String trainId, String trainSchool, String trainContent, String trainBeginStr, String trainEndStr) {
        this.trainId = trainId;
        this.trainSchool = trainSchool;
        this.trainContent = trainContent;
        this.trainBeginStr = trainBeginStr;
        this.trainEndStr = trainEndStr;
    }

    public String getTrainId() {
        return trainId;
    }

    public void setTrainId(String trainId) {
        this.trainId = trainId;
    }

    public String getTrainSchool() {
        return trainSchool;
    }

    public void setTrainSchool(String trainSchool) {
        this.trainSchool = trainSchool;
    }

    public String getTrainContent() {
        return trainContent;
    }

    public void setTrainContent(String trainContent) {
        this.trainContent = trainContent;
    }

    public String getTrainBeginStr() {
        return trainBeginStr;
    }

    public void setTrainBeginStr(String trainBeginStr) {
        this.trainBeginStr = trainBeginStr;
    }

    public String getTrainEndStr() {
        return trainEndStr;
    }

    public void setTrainEndStr(String trainEndStr) {
        this.trainEndStr = trainEndStr;
    }

    @Override
    public String toString() {
        return "TrainingInfo{" +
                "trainId='" + trainId + '\'' +
                ", trainSchool='" + trainSchool + '\'' +
                ", trainContent='" + trainContent + '\'' +
                ", trainBeginStr='" + trainBeginStr + '\'' +
                ", trainEndStr='" + trainEndStr + '\'' +
                '}';
    }
}
