/*
 * Task list entry with a title, level, target, timing, status and participant counts, exposed only
 * through setters and getters. The sample values in the class comment show how each key looks. The
 * ids and needTime are held as Strings, and no accessor parses them.
 */
package com.calsalio.campus.bean;

public class MyTaskListBean {
    /**
     * taskId : 2010
     * taskTitle : 校园达人
     * levelName : 普通级
     * taskTarget : 无
     * createTime : 2016-02-23 23:59
     * needTime : 0
     * status : 1
     * baseParticipates : 99
     * realParticipates : 35
     * studentTaskId : 270151
     */
    private String taskId;
    private String taskTitle;
    private String levelName;
    private String taskTarget;
    private String createTime;
    /**
     * Kept as a String even though it holds a number, so any arithmetic needs an explicit parse by
     * the caller.
     */
    private String needTime;
    /**
     * Accepted as any int, with no range check.
     */
    private int status;
    /**
     * Counted separately from realParticipates; neither count is summed or compared here.
     */
    private int baseParticipates;
    private int realParticipates;
    /**
     * Held as a String like taskId, so a numeric id is kept as text.
     */
    private String studentTaskId;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setTaskTarget(String taskTarget) {
        this.taskTarget = taskTarget;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setNeedTime(String needTime) {
        this.needTime = needTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setBaseParticipates(int baseParticipates) {
        this.baseParticipates = baseParticipates;
    }

    public void setRealParticipates(int realParticipates) {
        this.realParticipates = realParticipates;
    }

    public void setStudentTaskId(String studentTaskId) {
        this.studentTaskId = studentTaskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getTaskTarget() {
        return taskTarget;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getNeedTime() {
        return needTime;
    }

    public int getStatus() {
        return status;
    }

    public int getBaseParticipates() {
        return baseParticipates;
    }

    public int getRealParticipates() {
        return realParticipates;
    }

    public String getStudentTaskId() {
        return studentTaskId;
    }
}
