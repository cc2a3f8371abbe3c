/*
 * Gives the full detail of one step in a student's task. It holds the ids linking the step to the
 * student task and to the step itself, the step number and total step count, name, time, cover
 * image, introduction text and status. Fields are private behind getters and setters.
 */
package com.calsalio.campus.bean;

public class TaskStepInfoBean {

    private int studentTaskStepId;
    private int studentTaskId;
    private int taskStepId;
    private int taskStepNumber;
    /**
     * taskStepNumber and taskStepTotal are independent ints, and nothing here keeps the number
     * within the total.
     */
    private int taskStepTotal;
    private String taskStepName;
    private int needTime;
    private String taskStepCoverImageUrl;
    private String taskStepIntroduction;
    /**
     * status is a String here, while TaskDetailBean keeps its status as an int.
     */
    private String status;

    public int getStudentTaskStepId() {
        return studentTaskStepId;
    }

    public void setStudentTaskStepId(int studentTaskStepId) {
        this.studentTaskStepId = studentTaskStepId;
    }

    public int getStudentTaskId() {
        return studentTaskId;
    }

    public void setStudentTaskId(int studentTaskId) {
        this.studentTaskId = studentTaskId;
    }

    public int getTaskStepId() {
        return taskStepId;
    }

    public void setTaskStepId(int taskStepId) {
        this.taskStepId = taskStepId;
    }

    public int getTaskStepNumber() {
        return taskStepNumber;
    }

    public void setTaskStepNumber(int taskStepNumber) {
        this.taskStepNumber = taskStepNumber;
    }

    public int getTaskStepTotal() {
        return taskStepTotal;
    }

    public void setTaskStepTotal(int taskStepTotal) {
        this.taskStepTotal = taskStepTotal;
    }

    public String getTaskStepName() {
        return taskStepName;
    }

    public void setTaskStepName(String taskStepName) {
        this.taskStepName = taskStepName;
    }

    public int getNeedTime() {
        return needTime;
    }

    public void setNeedTime(int needTime) {
        this.needTime = needTime;
    }

    public String getTaskStepCoverImageUrl() {
        return taskStepCoverImageUrl;
    }

    public void setTaskStepCoverImageUrl(String taskStepCoverImageUrl) {
        this.taskStepCoverImageUrl = taskStepCoverImageUrl;
    }

    /**
     * This accessor pair reads and writes taskStepIntroduction under a different spelling. Bean
     * tools that name properties from accessors see taskStepIntroducetion, while field-based
     * serialization uses the field name.
     */
    public String getTaskStepIntroducetion() {
        return taskStepIntroduction;
    }

    public void setTaskStepIntroducetion(String taskStepIntroducetion) {
        this.taskStepIntroduction = taskStepIntroducetion;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
