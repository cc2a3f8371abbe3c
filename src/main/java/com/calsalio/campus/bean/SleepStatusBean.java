package com.calsalio.campus.bean;

/**
 * A sleep (night or noon) in StudentSleepBean. time is minutes as text; type is the grade "1".."5".
 */
public class SleepStatusBean {
    private String time;
    private String suggesLength;
    private String sleepTime;
    private String type;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSuggesLength() {
        return suggesLength;
    }

    public void setSuggesLength(String suggesLength) {
        this.suggesLength = suggesLength;
    }

    public String getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
