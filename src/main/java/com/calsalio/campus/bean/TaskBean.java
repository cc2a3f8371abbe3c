package com.calsalio.campus.bean;

/**
 * A task of a day (HomeTaskBean.list). taskType 0 is a task with steps; status 1 is done.
 */
public class TaskBean {
    private int studentTaskId;
    private int taskType;
    private int status;
    private String taskTitle;
    private int completeAmount;
    private int targetAmount;

    public int getStudentTaskId() {
        return studentTaskId;
    }

    public void setStudentTaskId(int studentTaskId) {
        this.studentTaskId = studentTaskId;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public int getCompleteAmount() {
        return completeAmount;
    }

    public void setCompleteAmount(int completeAmount) {
        this.completeAmount = completeAmount;
    }

    public int getTargetAmount() {
        return targetAmount;
    }

    public void setTargetAmount(int targetAmount) {
        this.targetAmount = targetAmount;
    }
}
