/*
 * Summarises one day's activity as the class average, a list of timed counts for the extremes, a
 * percentage, the day's count and optional tips.
 */
package com.calsalio.campus.bean;

import java.util.List;

public class StepsOneDay {

    //班级平均活动量
    public int AvgClassSport;
    //最大/小值
    public List<StepsPeriodTime> sportDesc;
    //百分比
    public int sportPrecent;
    //当日运动计数
    public int sportCount;
    //小贴士（可以为空）
    public String tips;

    public static class StepsPeriodTime {
        //计数值（针对最大值）
        public int value;
        //开始时间
        public String startDate;
        //结束时间
        public String endDate;

        /**
         * The empty constructor leaves value at 0 and both time strings null.
         */
        public StepsPeriodTime() {
        }

        public StepsPeriodTime(int value, String startDate, String endDate) {
            this.value = value;
            this.startDate = startDate;
            this.endDate = endDate;
        }
    }
}
