package com.calsalio.campus.bean;

/**
 * A point of C/parent/getTempListByDateType; value is a temperature as text or null.
 */
public class TempBean {
    /** yyyy-MM-dd */
    private String date;
    private String value;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
