/*
 * Groups weight, height and BMI chart series with their pager in one response object.
 */
package com.calsalio.campus.bean;

import java.util.List;


public class WeightChartData {
    public Pager pager;
    public List<ChartReportItem> weightList;
    public List<ChartReportItem> heightList;
    public List<ChartReportItem> bmiList;
}
