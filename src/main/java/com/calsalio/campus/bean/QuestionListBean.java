/*
 * Questionnaire summary with an id, a name, an image URL, an end time, a measured flag and a
 * measure time. All times stay raw Strings, and the accessors do no parsing or checks.
 */
package com.calsalio.campus.bean;

public class QuestionListBean {
    /**
     * Kept as a String, so leading zeros or non-numeric ids survive unchanged.
     */
    private String manageInfoId;
    private String manageInfoName;
    private String imageUrl;
    private String endTime;
    /**
     * An int rather than a boolean, so any value can be stored; it is 0 until set.
     */
    private int isMeasured;
    private String measureTime;

    public String getManageInfoId() {
        return manageInfoId;
    }

    public void setManageInfoId(String manageInfoId) {
        this.manageInfoId = manageInfoId;
    }

    public String getManageInfoName() {
        return manageInfoName;
    }

    public void setManageInfoName(String manageInfoName) {
        this.manageInfoName = manageInfoName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getIsMeasured() {
        return isMeasured;
    }

    public void setIsMeasured(int isMeasured) {
        this.isMeasured = isMeasured;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }
}
