package com.calsalio.campus.bean;

import java.util.List;

/**
 * A day of drinking (C/waterDevice/getCurrentDayWater): the times, the total, its state 0..4 and a tip.
 */
public class WaterTimeOfDay {
    /** yyyy-MM-dd */
    private String cdate;
    /** Millilitres. */
    private float waterCount;
    private float baseLine;
    private int state;
    private String tip;
    private List<WaterAtTime> list;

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

    public float getBaseLine() {
        return baseLine;
    }

    public void setBaseLine(float baseLine) {
        this.baseLine = baseLine;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public List<WaterAtTime> getList() {
        return list;
    }

    public void setList(List<WaterAtTime> list) {
        this.list = list;
    }
}
