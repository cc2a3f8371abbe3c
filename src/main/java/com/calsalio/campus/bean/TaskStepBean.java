/*
 * Describes one step of a task by its id, its number in the sequence, name, required time and
 * cover image address, all private behind getters and setters. TaskDetailBean holds a list of
 * these.
 */
package com.calsalio.campus.bean;

public class TaskStepBean {

    private String taskStepCoverImageUrl;
    private int taskStepId;
    /**
     * taskStepNumber is stored as given, with no check against other steps.
     */
    private int taskStepNumber;
    private String taskStepName;
    /**
     * needTime is an int here, unlike the long needTime on TaskDetailBean.
     */
    private int needTime;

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
}
