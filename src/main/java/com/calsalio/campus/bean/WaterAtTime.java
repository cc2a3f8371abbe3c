/*
 * Holds one water entry as a date string and a float count. Its toString quotes the date and
 * prints the count bare.
 */
package com.calsalio.campus.bean;

public class WaterAtTime {
    private String cdate;
    private float waterCount;

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public float getWaterCount() {
        return waterCount;
    }

    public void setWaterCount(float waterCount) {
        this.waterCount = waterCount;
    }

    @Override
    public String toString() {
        return "WaterAtTime{" +
                "cdate='" + cdate + '\'' +
                ", waterCount=" + waterCount +
                '}';
    }
}
