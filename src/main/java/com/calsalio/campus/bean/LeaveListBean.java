package com.calsalio.campus.bean;

/**
 * A day with a leave in C/attendance/leaveList.
 */
public class LeaveListBean {
    private int leaveId;
    /** yyyy-MM-dd */
    private String date;
    private int leaveType;

    public int getLeaveId() {
        return leaveId;
    }

    public void setLeaveId(int leaveId) {
        this.leaveId = leaveId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(int leaveType) {
        this.leaveType = leaveType;
    }
}
