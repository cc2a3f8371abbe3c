package com.calsalio.campus.bean;

/**
 * Class room environment of C/index/getEnvironmentData. Each value is text and null when not measured.
 */
public class EnvironmentDataBean {
    private String inDoorPM25;
    private String outDoorPM25;
    private String temperature;
    private String humidity;
    private String tds;

    public String getInDoorPM25() {
        return inDoorPM25;
    }

    public void setInDoorPM25(String inDoorPM25) {
        this.inDoorPM25 = inDoorPM25;
    }

    public String getOutDoorPM25() {
        return outDoorPM25;
    }

    public void setOutDoorPM25(String outDoorPM25) {
        this.outDoorPM25 = outDoorPM25;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getTds() {
        return tds;
    }

    public void setTds(String tds) {
        this.tds = tds;
    }
}
