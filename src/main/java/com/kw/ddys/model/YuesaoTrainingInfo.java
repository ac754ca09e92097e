/*
 * Groups a nurse's training records and certificates as two lists of TrainingInfo and Certificate.
 * Each list is null until it is set.
 */
package com.kw.ddys.model;

import java.io.Serializable;
import java.util.List;

/**
 * 月嫂培训信息：培训经历与证书列表。
 */
public class YuesaoTrainingInfo implements Serializable {
    /**
     * Both lists are stored by reference as passed to the setters, so later changes to a caller's
     * list show up here.
     */
    private List<TrainingInfo> trainingList;
    private List<Certificate> certificateList;

    public YuesaoTrainingInfo() {
    }

    public List<TrainingInfo> getTrainingList() {
        return trainingList;
    }

    public void setTrainingList(List<TrainingInfo> trainingList) {
        this.trainingList = trainingList;
    }

    public List<Certificate> getCertificateList() {
        return certificateList;
    }

    public void setCertificateList(List<Certificate> certificateList) {
        this.certificateList = certificateList;
    }

}
