/*
 * Record of time spent at a location, with a flag, a type code and a heart rate, exposed through
 * plain getters and setters.
 */
package com.calsalio.campus.bean;

public class IndexInterestData {
    private String flag;
    private String locationName;
    private String location;
    private long timeLength;
    private int type;
    /**
     * Starts at -1 rather than 0, so a record with no heart rate set can be told apart from a
     * reading of 0.
     */
    private int heartRate = -1;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(long timeLength) {
        this.timeLength = timeLength;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }
}
