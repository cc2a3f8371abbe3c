package com.calsalio.campus.bean;

/**
 * The result of a measurement (C/measurement/result). endTime is UTC "yyyy-MM-dd HH:mm:ss".
 */
public class QuestionResultBean {
    private String manageInfoName;
    private String result;
    private String resultImageUrl;
    private String endTime;
    private String details;
    private String suggestion;

    public String getManageInfoName() {
        return manageInfoName;
    }

    public void setManageInfoName(String manageInfoName) {
        this.manageInfoName = manageInfoName;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResultImageUrl() {
        return resultImageUrl;
    }

    public void setResultImageUrl(String resultImageUrl) {
        this.resultImageUrl = resultImageUrl;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }
}
