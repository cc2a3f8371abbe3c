package com.calsalio.campus.bean;

import java.util.List;

/**
 * Minute durations are ints, so fractions of a minute cannot be held.
 */
public class SleepReportData {
    //睡眠时段
    public String sleepScope;
    //入睡时间
    public int fallSleepDuration;
    //数据时间
    public String dataTime;
    //深睡持续时间 分
    public int deepSleepDuration;
    //睡眠质量
    public String sleepQuality;
    //浅睡持续时间 分
    public int lightSleepDuration;
    //清醒持续时间 分
    public int wakeDuration;
    //睡眠持续时间 分
    public int sleepDuration;

    public List<SleepReportItem> sleepStatusList;

    /**
     * Nothing here sorts these items. Their order is the list order as set.
     */
    public static class SleepReportItem {
        public String startTime;
        public int status;
        public int grade;
    }
}
