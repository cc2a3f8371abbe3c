package com.calsalio.campus.bean;

/**
 * A day with data in a month (C/parent/getSleepMonthDate, C/parent/getTempMonthDate); type is the day's grade.
 */
public class SleepMonthDateBean {
    /** yyyy-MM-dd */
    private String date;
    private int type;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
