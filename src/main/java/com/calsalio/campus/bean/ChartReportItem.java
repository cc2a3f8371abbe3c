/*
 * Chart point that keeps both value and date as Strings. The two-argument constructor takes the
 * value first and the date second.
 */
package com.calsalio.campus.bean;

import com.google.gson.annotations.SerializedName;

public class ChartReportItem {
    public ChartReportItem() {
    }

    public ChartReportItem(String value, String date) {
        this.value = value;
        this.date = date;
    }

    public String value;
    @SerializedName("date")
    public String date;
}
