/*
 * Holds a float baseline with a list of WaterAtTime entries. toString prints the list through each
 * entry's own toString, and a null list prints as null.
 */
package com.calsalio.campus.bean;

import java.util.List;

public class WaterAtTimes {
    private float baseLine;
    private List<WaterAtTime> list;

    public float getBaseLine() {
        return baseLine;
    }

    public void setBaseLine(float baseLine) {
        this.baseLine = baseLine;
    }

    public List<WaterAtTime> getList() {
        return list;
    }

    public void setList(List<WaterAtTime> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "WaterAtTimes{" +
                "baseLine=" + baseLine +
                ", list=" + list +
                '}';
    }
}
