/*
 * Carries only a student task id string, read and written through one accessor pair.
 */
package com.calsalio.campus.bean;

public class TaskIdBean {
    private String studentTaskId;

    public String getStudentTaskId() {
        return studentTaskId;
    }

    public void setStudentTaskId(String studentTaskId) {
        this.studentTaskId = studentTaskId;
    }

}
