/*
 * Holds three sleep measures, each as an Analysis summary paired with a time series of SleepItem
 * entries. Analysis is a non-static inner class while SleepItem is static, and SleepItem keeps
 * both its key and its value as strings.
 */
package com.calsalio.campus.bean;

import java.util.List;

public class SleepChartData {
    public Analysis heartRateAnalysis;
    public Analysis turnOverAnalysis;
    public Analysis breathRateAnalysis;

    public List<SleepItem> heartRateList;
    public List<SleepItem> turnOverList;
    public List<SleepItem> breathRateList;

    public class Analysis {
        //比较值
        public int statisticalData;
        //提示
        public String tips;
        //建议
        public String suggest;
        //正常范围
        public String referRange;
        //范围标识
        public int rangeFlag;
        //最小值
        public int minValue;
        //最大值
        public int maxValue;
        //睡眠分析名称
        public String sleepAnalysisName;
    }

    public static class SleepItem {
        //时间
        public String key;
        public String value;
    }
}
