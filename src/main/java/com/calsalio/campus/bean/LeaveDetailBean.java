package com.calsalio.campus.bean;

/**
 * A leave request (C/attendance/leaveDetail). Types are 0 or 1 (leaveType: 0 sick leave; time types:
 * 0 morning, 1 afternoon); leaveUrl holds photo URLs joined by ","; leaveDisease is the disease names as shown.
 */
public class LeaveDetailBean {
    private int leaveType;
    private String startTime;
    private int startTimeType;
    private String endTime;
    private int endTimeType;
    /** Days, as text. */
    private String leaveDuration;
    private String leaveReason;
    private String leaveUrl;
    private String leaveDisease;

    public int getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(int leaveType) {
        this.leaveType = leaveType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getStartTimeType() {
        return startTimeType;
    }

    public void setStartTimeType(int startTimeType) {
        this.startTimeType = startTimeType;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getEndTimeType() {
        return endTimeType;
    }

    public void setEndTimeType(int endTimeType) {
        this.endTimeType = endTimeType;
    }

    public String getLeaveDuration() {
        return leaveDuration;
    }

    public void setLeaveDuration(String leaveDuration) {
        this.leaveDuration = leaveDuration;
    }

    public String getLeaveReason() {
        return leaveReason;
    }

    public void setLeaveReason(String leaveReason) {
        this.leaveReason = leaveReason;
    }

    public String getLeaveUrl() {
        return leaveUrl;
    }

    public void setLeaveUrl(String leaveUrl) {
        this.leaveUrl = leaveUrl;
    }

    public String getLeaveDisease() {
        return leaveDisease;
    }

    public void setLeaveDisease(String leaveDisease) {
        this.leaveDisease = leaveDisease;
    }
}
