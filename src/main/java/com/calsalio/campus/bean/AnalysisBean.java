package com.calsalio.campus.bean;

/**
 * One place in an interest analysis: seconds spent there and that time's share of the total in percent.
 */
public class AnalysisBean {
    private String locationName;
    /** Seconds spent at the place. */
    private int time;
    /** Share of the total time, in percent (e.g. 12.5). */
    private float timeProportion;

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public float getTimeProportion() {
        return timeProportion;
    }

    public void setTimeProportion(float timeProportion) {
        this.timeProportion = timeProportion;
    }
}
