package com.calsalio.campus.bean;

/**
 * Steps of a day: C/parent/getChildrenRunDataListByDateType (the same reply ChartReportItem reads) and the
 * paged C/parent/getChildrenRunDataByPager. value may come as a number or numeric text.
 */
public class StepBean {
    private float value;
    /** yyyy-MM-dd */
    private String date;

    public StepBean() {
    }

    public StepBean(int value, String date) {
        this.value = value;
        this.date = date;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
