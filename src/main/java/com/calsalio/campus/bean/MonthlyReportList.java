package com.calsalio.campus.bean;

/**
 * A monthly report row of C/parent/getMonthReportList. createTime reads "yyyy.MM.dd".
 */
public class MonthlyReportList {
    private int reportId;
    private String studentDataId;
    private String title;
    private String createTime;

    public int getReportId() {
        return reportId;
    }

    public void setReportId(int reportId) {
        this.reportId = reportId;
    }

    public String getStudentDataId() {
        return studentDataId;
    }

    public void setStudentDataId(String studentDataId) {
        this.studentDataId = studentDataId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
