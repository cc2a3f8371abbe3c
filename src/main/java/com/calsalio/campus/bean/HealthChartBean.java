package com.calsalio.campus.bean;

/**
 * A point of the health growth chart (the "list" array of C/parent/getHealthGrowthByType).
 */
public class HealthChartBean {
    /** yyyy-MM-dd */
    private String date;
    private float star;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }
}
