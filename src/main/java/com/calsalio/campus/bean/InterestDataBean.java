package com.calsalio.campus.bean;

import java.util.List;

/**
 * Interest area map of C/index/getInterestData: the school map picture and the areas on it.
 */
public class InterestDataBean {
    /** Map picture URL. */
    private String url;
    private String schoolName;
    private List<IndexInterestData> list;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public List<IndexInterestData> getList() {
        return list;
    }

    public void setList(List<IndexInterestData> list) {
        this.list = list;
    }
}
