/*
 * Response wrapper holding the latest heart-rate reading, a list of per-day records and the Pager
 * that describes which page of records was returned.
 */
package com.calsalio.campus.bean;

import java.util.List;

public class HeartRateRecordInfo {
    public HeartRate heartRate;
    public List<HeartRateRecord> list;
    public Pager pager;
    /**
     * Non-static inner class, so building one by hand needs an enclosing instance, as in info.new
     * HeartRate().
     */
    public class HeartRate{
       public String measureTime;
       public int value;
    }

    public static class HeartRateRecord {
        /**
         * Stores all seven values as given, in field declaration order.
         */
        public HeartRateRecord(String date, int avgValue, int highestValue, String highestValueTime, int lowestValue, String lowestValueTime,int highestValueAbnormal) {
            this.date = date;
            this.avgValue = avgValue;
            this.highestValue = highestValue;
            this.highestValueTime = highestValueTime;
            this.lowestValue = lowestValue;
            this.lowestValueTime = lowestValueTime;
            this.highestValueAbnormal = highestValueAbnormal;
        }

        /**
         * The no-argument form leaves strings null and numbers 0, for filling fields one at a
         * time.
         */
        public HeartRateRecord() {
        }

        public String date;
        public int avgValue;
        public int highestValue;
        public String highestValueTime;
        public int lowestValue;
        public String lowestValueTime;
        public int highestValueAbnormal;
    }

}
