/*
 * Holds an access string and a list of InterestDuration entries, each pairing a location name with
 * three long time lengths.
 */
package com.calsalio.campus.bean;

import java.util.List;

public class RecordInterestData {
    public String access;
    public List<InterestDuration> list;
    public static class InterestDuration{
        public String locationName;
        public long timelength;
        public long classTimeLength;//上课时长
        public long schoolTimeLength;
        /**
         * Stores classTime into classTimeLength and OffSchoolTime into schoolTimeLength, so
         * callers must pass arguments in that order.
         */
        public InterestDuration(String locationName, long timelength, long classTime, long OffSchoolTime) {
            this.locationName = locationName;
            this.timelength = timelength;
            this.classTimeLength = classTime;
            this.schoolTimeLength = OffSchoolTime;
        }

        public InterestDuration() {
        }
    }
}
