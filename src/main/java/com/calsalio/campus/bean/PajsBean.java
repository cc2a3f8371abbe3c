package com.calsalio.campus.bean;

/**
 * A day of safe pick-up (C/parent/getSafePick): arrival and leaving time with their photos; a time is null if missing.
 */
public class PajsBean {
    private String date;
    private String amTime;
    private String pmTime;
    private String amUrl;
    private String pmUrl;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAmTime() {
        return amTime;
    }

    public void setAmTime(String amTime) {
        this.amTime = amTime;
    }

    public String getPmTime() {
        return pmTime;
    }

    public void setPmTime(String pmTime) {
        this.pmTime = pmTime;
    }

    public String getAmUrl() {
        return amUrl;
    }

    public void setAmUrl(String amUrl) {
        this.amUrl = amUrl;
    }

    public String getPmUrl() {
        return pmUrl;
    }

    public void setPmUrl(String pmUrl) {
        this.pmUrl = pmUrl;
    }
}
