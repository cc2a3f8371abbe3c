package com.calsalio.campus.bean;

/**
 * A row of the paged C/parent/getHealthGrowth list: the day (yyyy-MM-dd) and the health growth
 * index stars given that day, as in the chart points of HealthChartBean.
 */
public class TrendBean {
    private String date;
    private float star;

    public String getDate() {
        return date;
    }

    public float getStar() {
        return star;
    }
}
