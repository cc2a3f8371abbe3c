/*
 * One chart point, a double value with a date string read from the JSON key dataTime.
 */
package com.calsalio.campus.bean;

import com.google.gson.annotations.SerializedName;

public class ChartItem {
    @SerializedName("dataTime")
    public String date;

    public double value;
}
