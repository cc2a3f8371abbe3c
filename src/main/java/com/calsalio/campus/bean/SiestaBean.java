/*
 * Groups three static nested data holders: a list of dated durations with upper and lower
 * standards, a single dated duration, and one day's evaluation. The outer class has no fields of
 * its own and only serves as a namespace.
 */
package com.calsalio.campus.bean;

import java.util.List;

public class SiestaBean {

    //午睡标准对应时长
    public static class SiestaPeriod {
        public List<SiestaRecord> records;
        public int maxStandard;
        public int minStandard;
    }

    //睡眠标准对应时长
    public static class SiestaRecord {
        public String date;
        public int duration;

        public SiestaRecord() {

        }

        public SiestaRecord(String date, int duration) {
            this.date = date;
            this.duration = duration;
        }
    }

    //当日午睡评估
    public static class SleepInfoDay {
        //夜睡眠
        public int nightDuration;
        //班级午睡平均值
        public int classAvgMoonDuration;
        //午睡
        public int moonDuration;
        //完成度（百分比）
        public String complianceRatio;
        //评估与建议
        public String suggest;
    }
}
