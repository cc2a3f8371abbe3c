package com.calsalio.campus.bean;

/**
 * A task offered in a category and level (C/task/getTaskList). needTime is minutes; status 1 done,
 * 2 in progress, 3 not started.
 */
public class TaskListBean {
    private int taskId;
    /** The child's own copy of the task once added; empty before. */
    private String studentTaskId;
    private String taskTitle;
    private String taskTarget;
    private String levelName;
    private int needTime;
    private int baseParticipates;
    private int realParticipates;
    private int status;

    public int getTaskId() {
        return taskId;
    }

    public String getStudentTaskId() {
        return studentTaskId;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getTaskTarget() {
        return taskTarget;
    }

    public void setTaskTarget(String taskTarget) {
        this.taskTarget = taskTarget;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getNeedTime() {
        return needTime;
    }

    public void setNeedTime(int needTime) {
        this.needTime = needTime;
    }

    public int getBaseParticipates() {
        return baseParticipates;
    }

    public void setBaseParticipates(int baseParticipates) {
        this.baseParticipates = baseParticipates;
    }

    public int getRealParticipates() {
        return realParticipates;
    }

    public void setRealParticipates(int realParticipates) {
        this.realParticipates = realParticipates;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
