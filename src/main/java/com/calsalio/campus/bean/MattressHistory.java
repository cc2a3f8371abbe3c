package com.calsalio.campus.bean;

import java.util.List;

/**
 * A day of sleep mattress data (/v1/app/csleep/sleepDevice/getDetailData): one record per device, each
 * with heart rate, breath rate and turn-overs as an average and a time series.
 */
public class MattressHistory {
    private List<DataMattressBean> dataMattress;

    public List<DataMattressBean> getDataMattress() {
        return dataMattress;
    }

    public void setDataMattress(List<DataMattressBean> dataMattress) {
        this.dataMattress = dataMattress;
    }

    public static class DataMattressBean {
        private Metric heartRate;
        private Metric breathRate;
        private Metric turnOverTimes;

        public Metric getHeartRate() {
            return heartRate;
        }

        public void setHeartRate(Metric heartRate) {
            this.heartRate = heartRate;
        }

        public Metric getBreathRate() {
            return breathRate;
        }

        public void setBreathRate(Metric breathRate) {
            this.breathRate = breathRate;
        }

        public Metric getTurnOverTimes() {
            return turnOverTimes;
        }

        public void setTurnOverTimes(Metric turnOverTimes) {
            this.turnOverTimes = turnOverTimes;
        }
    }

    /**
     * One measure: its average and its points.
     */
    public static class Metric {
        private int avgValue;
        private List<Data> list;

        public int getAvgValue() {
            return avgValue;
        }

        public void setAvgValue(int avgValue) {
            this.avgValue = avgValue;
        }

        public List<Data> getList() {
            return list;
        }

        public void setList(List<Data> list) {
            this.list = list;
        }
    }

    /**
     * A point: key is a UTC time "yyyy-MM-dd HH:mm:ss", value a number as text.
     */
    public static class Data {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
